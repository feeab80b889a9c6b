/*
 * Holds the remote addresses the app uses as static strings, with no methods and no logic of its
 * own. Most are complete addresses on the mobile host, and a few are HTML pages or sit on other
 * hosts. The strings come in three shapes: complete addresses, templates whose {name} variables
 * must be replaced before the string can be used, and fragments that must be joined to another
 * string. The fragments are either prefixes ending in '/' or relative paths starting with '/',
 * such as liveRoomsQas, liveRoomsQuestion, userintersRooms and userintersChatting. The only state
 * a caller can change is apiHost, because every other field is final.
 */
package cn.calrenor.day.api;

/**
 * Api 地址
 */
public class ApiUrls {

    /**
     * Unlike every other field here it is not final, so it is the one value that code anywhere in
     * the app can reassign at run time. The constants below write their host out in full rather
     * than building on this field. Reassigning it therefore redirects none of them, including
     * goodsList and marketLatest, which use the same host.
     */
    public static String apiHost = "http://api.newsapp.example";

    // news headline detail
    public static final String newsHeadlineDetail = "http://mobile.newsapp.example/news/headline/{ids}";
    // 阻力支撑
    public static final String marketCycleCurrent = "http://api.newsapp.example/markets/{goodsId}/cycle/current";
    // 启动页图片
    public static final String startupPicture = "http://mobile.newsapp.example/news/enable/startup/pic?sourceId={sourceId}";
    /**
     * Differs from startupPicture above only in its last path segment, and both take the same
     * single {sourceId} variable. Choosing between them is left to the caller. Both must still
     * have {sourceId} replaced, for example with 3, before a request can be made.
     */
    public static final String startupImage = "http://mobile.newsapp.example/news/enable/startup/image?sourceId={sourceId}";
    //商品列表
    public static final String goodsList = "http://api.newsapp.example/goods?source={source}";

    /**
     * The {ids} variable sits inside the path rather than in a query string, so it is replaced in
     * place. Filling it with 5 gives a path of /markets/5/latest. The host is written literally,
     * so this address does not change when apiHost is reassigned.
     */
    public static final String marketLatest = "http://api.newsapp.example/markets/{ids}/latest";

    //财经日历
    public static final String financialCalendarHistory = "http://i.fx168.com/fx168app2/FinancialCalendarHistory.aspx" +
            "?EquipmentID=YOUR_EQUIPMENT_ID&code=4006&Count=50";

    //资讯开启状态
    public static final String enableNews = "http://mobile.newsapp.example/news/enable/news";

    /*******1.注册登录*/
    //登录
    public static final String userLogin = "http://mobile.newsapp.example/user/login";
    //注册
    public static final String userRegister = "http://mobile.newsapp.example/user/register";
    //发送注册短信验证码
    public static final String userSms = "http://mobile.newsapp.example/user/sms";
    //重置密码
    public static final String userResetPassword = "http://mobile.newsapp.example/user/reset/password";
    //一键登录
    public static final String ifaceLogin = "http://newsapp.example/iface/login";
    //发送语音短信验证码
    public static final String userSmsVoice = "http://mobile.newsapp.example/user/sms/voice";
    //校验语音短信验证码
    public static final String userSmsCheckVoice = "http://mobile.newsapp.example/user/sms/check/voice";
    //校验短信验证码
    public static final String userSmsCheck = "http://mobile.newsapp.example/user/sms/check";


    /**
     * Points at a static .html page on the mobile host rather than an endpoint under /user or
     * /news. The string has no template variables, so it can be used exactly as written.
     */
    public static final String tianjiIndex = "http://mobile.newsapp.example/tianji/index.html";

    //用户持仓接口
    public static final String positionCollection = "http://mobile.newsapp.example/user/position/collection";
    //APK下载地址
    public static final String yssApkDownload = "http://www.apkhost.example/web/test/yss.apk";

    //预测
    public static final String predictList = "http://mobile.newsapp.example/news/predict/list";
    //根据日期获取预测
    public static final String predictListByDate = "http://mobile.newsapp.example/news/predict/list?date={date}";

    //获取财经日历列表
    public static final String financeCalendarSelect = "http://mobile.newsapp.example/news/financeCalendar/selectFinanceCalendar";
    //获取资讯列表
    public static final String newsListV2 = "http://mobile.newsapp.example/news/v2/newlist";
    //获取实时评论列表
    public static final String outcryListV2 = "http://mobile.newsapp.example/news/v2/outcry/list";
    //预测揭晓
    public static final String predictAnnounced = "http://mobile.newsapp.example/news/predict/announced";
    //分析师解盘提示
    public static final String activityTipList = "http://mobile.newsapp.example/news/activity/tip/list?sourceId={sourceId}";


    //wap 页面的地址
    public static final String hostMobile = "http://mobile.newsapp.example";
    //分析师注册
    public static final String analystRegister = "http://mobile.newsapp.example/user/analyst/register";
    //分析师入驻协议
    public static final String analystProtocol = "http://mobile.newsapp.example/protocol/analyst";
    //文字链列表
    public static final String textLinkSelect = "http://mobile.newsapp.example/news/v2/textlink/select?typeId={typeId}";
    //图片轮播
    public static final String imageCarouselSelect = "http://mobile.newsapp.example/news/v2/imageCarouse/select?type={type}&sourceId={sourceId}";
    //提交竞猜
    public static final String guessInsert = "http://mobile.newsapp.example/user/guessMarket/insertGuess";
    //开仓
    public static final String guessMarketInsert = "http://mobile.newsapp.example/user/guessMarket/insertMarket";
    //获取用户竞猜列表
    public static final String guessSelectUser = "http://mobile.newsapp.example/user/guessMarket/selectUser";
    //获取涨跌比例
    public static final String guessUpDownPercentage = "http://mobile.newsapp.example/user/guessMarket/selectUpDownPercentage";


    //--------------------------订阅------------------------------
    //订阅
    public static final String subscribeAdd = "http://mobile.newsapp.example/user/subscribe/addSub";
    //取消订阅
    public static final String subscribeCancel = "http://mobile.newsapp.example/user/subscribe/cancleSub";
    //订阅列表
    public static final String subscribeList = "http://mobile.newsapp.example/user/subscribe/list";
    //是否订阅
    public static final String subscribeIsSubscribed = "http://mobile.newsapp.example/user/subscribe/isSubed";

    //--------------------------分析师------------------------------
    //分析师信息
    public static final String analystDetails = "http://mobile.newsapp.example/user/analyst/details";
    //分析师交易列表
    public static final String analystTradeList = "http://mobile.newsapp.example/user/analyst/tradelist";
    //分析师统计数据
    public static final String analystStatistics = "http://mobile.newsapp.example/user/analyst/statistics";
    //交易曲线
    public static final String analystCurve = "http://mobile.newsapp.example/user/analyst/analystCurve";
    //获取开启状态
    public static final String enableGuessMarket = "http://mobile.newsapp.example/news/enable/guessMarket";
    //获取开启状态
    public static final String enableIm = "http://mobile.newsapp.example/news/enable/im";
    //获取视频直播的banner
    public static final String liveVideoBannerImage = "http://mobile.newsapp.example/news/v2/liveVideo/banner/img?sourceId={sourceId}";
    //点击统计
    public static final String operationClick = "http://mobile.newsapp.example/user/operation/click";

    //开户短信验证码
    public static final String ningBoSms = "http://mobile.newsapp.example/openAccount/ningBo/sms";
    //开户短信验证码校验
    public static final String ningBoSmsCheck = "http://mobile.newsapp.example/openAccount/ningBo/sms/check";
    //开户短信验证成功
    public static final String ningBoSmsSuccess = "http://mobile.newsapp.example/openAccount/ningBo/sms/success";
    //开户申请提交查询审核状态
    public static final String ningBoCheckCode = "http://mobile.newsapp.example/openAccount/ningBo/submit/checkCode?mobile={mobile}";
    //提交开户申请表单
    public static final String ningBoSubmitForm = "http://mobile.newsapp.example/openAccount/ningBo/submit/form";
    /**
     * Has no template variables, unlike ningBoCheckCode just above, which needs {mobile} filled
     * in. This string is complete as written, and nothing in it identifies the picture or the
     * applicant.
     */
    public static final String ningBoUploadPic = "http://mobile.newsapp.example/openAccount/ningBo/upload/pic";

    //产品
    public static final String productBase = "http://mobile.newsapp.example/product/";


    //根据媒体来源查询视频列表
    public static final String liveVideoListBySourceId = "http://mobile.newsapp.example/news/v2/liveVideo/listBySourceId?sourceId={sourceId}";
    //获取图文直播开启状态
    public static final String enableTextLive = "http://mobile.newsapp.example/news/enable/textLive";
    //添加账户
    public static final String accountInsert = "http://mobile.newsapp.example/user/account/insert";

    //分析师介绍
    public static final String analystIntroduceSelect = "http://mobile.newsapp.example/news/analystIntroduce/select";
    //根据媒体来源查询视频列表
    public static final String liveVideoListBySourceIdV2 = "http://mobile.newsapp.example/news/v2/liveVideo/listBySourceIdV2?sourceId={sourceId}";


    //查询图文直播
    public static final String textLiveList = "http://mobile.newsapp.example/live/text/live/list";
    //查询直播间
    public static final String textRoomList = "http://mobile.newsapp.example/live/text/room/list";


    //=================================金豆相关====================================================================

    //金豆界面
    public static final String jindou = "http://mobile.newsapp.example/jindou";
    /**
     * Sits beside jindou on the same host, and like it is a bare path with no trailing slash and
     * no query string. It is therefore a complete address rather than a prefix for appending more
     * segments.
     */
    public static final String jdp = "http://mobile.newsapp.example/jdp";
    //用户积分查询
    public static final String pointByUserId = "http://mobile.newsapp.example/user/point/{userId}";
    //用户积分查询详情
    public static final String pointList = "http://mobile.newsapp.example/user/point/list";


    //福利列表
    public static final String giftList = "http://mobile.newsapp.example/user/gift/list";
    //福利用户兑换记录
    public static final String giftExchangeLog = "http://mobile.newsapp.example/user/gift/exchangeLog";
    //福利兑换
    public static final String giftExchange = "http://mobile.newsapp.example/user/gift/exchange";

    //更多金豆
    public static final String moreJindouBase = "http://mobile.newsapp.example/morejindou/";

    //更改昵称
    public static final String updateNickName = "http://mobile.newsapp.example/user/update/nickName";

    //上传头像
    public static final String avatarUpload = "http://mobile.newsapp.example/user/avatar/upload";

    //修改密码
    public static final String modifyPassword = "http://mobile.newsapp.example/user/modify/password";

    //签到
    public static final String signClick = "http://mobile.newsapp.example/user/sign/click";

    //观看直播
    public static final String watchLive = "http://mobile.newsapp.example/user/watchLive";

    //发表观点
    public static final String talkLive = "http://mobile.newsapp.example/user/talkLive";

    //分析师列表
    public static final String analystList = "http://mobile.newsapp.example/user/analyst/list";

    //我的订阅
    public static final String analystSubList = "http://mobile.newsapp.example/user/analyst/subList";

    //被订阅的分析师列表
    public static final String analystBeSubList = "http://mobile.newsapp.example/user/analyst/beSubList";

    //个人中心
    public static final String personalCenter = "http://mobile.newsapp.example/user/personalCenter";

    //客户开户协议书
    public static final String openAccountCustomerAgreement = "http://mobile.newsapp.example/protocol/openaccount/hpme/kehukaihuxieyishu.html?realName={realName}" +
            "&phoneNumber={phoneNumber}&address={address}";

    //风险揭示书
    public static final String openAccountRiskDisclosure = "http://mobile.newsapp.example/protocol/openaccount/hpme/fengxiangjieshishu.html?realName={realName}";

    //宝箱
    public static final String treasureShow = "http://mobile.newsapp.example/user/treasure/show";

    //宝箱点击
    public static final String treasureClick = "http://mobile.newsapp.example/user/treasure/click";

    //免费订阅
    public static final String subscribeFree = "http://mobile.newsapp.example/user/subscribe/free";

    //更新设备ID
    public static final String updateUdid = "http://mobile.newsapp.example/user/updateUdid";

    //查询服务号列表
    public static final String serviceNumberSelectAll = "http://mobile.newsapp.example/news/v2/serviceNumber/selectAll";

    //查询课程分类列表
    public static final String classRoomSelectType = "http://mobile.newsapp.example/news/v2/classRoom/selectType";

    //根据分类查询课程list
    public static final String classRoomSelect = "http://mobile.newsapp.example/news/v2/classRoom/selectClassRoom";

    //下单选项接口
    public static final String subscribeOptionList = "http://mobile.newsapp.example/user/subscribe/optionList";

    //订阅详情订阅
    public static final String subscribeAddDetail = "http://mobile.newsapp.example/user/subscribe/addSubDetail";

    //订阅详情取消订阅
    public static final String subscribeCancelDetail = "http://mobile.newsapp.example/user/subscribe/cancleSubDetail";

    /**
     * Ends with '/', so it is a prefix and not a complete address, like productBase, khcjwtBase
     * and spkhbzBase. Appending "a.html" gives /product/zbsjsm/a.html. Appending a segment that
     * itself starts with '/' would put two slashes in the path.
     */
    public static final String zbsjsmBase = "http://mobile.newsapp.example/product/zbsjsm/";

    //订阅的数据
    public static final String subDataSelect = "http://mobile.newsapp.example/user/sub/data/select";

    //交易信号列表
    public static final String phegdaSignalList = "http://mobile.newsapp.example/quotation/phegda/signal/list";

    //IM选择
    public static final String imChoice = "http://mobile.newsapp.example/im/choice";

    //IM应用启动
    public static final String imAppStartUp = "http://mobile.newsapp.example/im/appStartUp";

    //IM切换
    public static final String imChange = "http://mobile.newsapp.example/im/change";

    //IM回调
    public static final String imCallBack = "http://mobile.newsapp.example/im/callBack";

    //客服选择
    public static final String imCscChoice = "http://mobile.newsapp.example/im/csc/choice";

    //用户等级校验
    public static final String levelCheck = "http://mobile.newsapp.example/user/level/check";

    //房间权限校验
    public static final String roomAuth = "http://mobile.newsapp.example/user/roomAuth";
    //查询视频直播的时间
    public static final String liveVideoAllTime = "http://mobile.newsapp.example/news/v2/liveVideo/allTime";


    //其他界面的
    //天津开户
    public static final String appContentOpenUrlTianjin = "http://mobile.newsapp.example/news/appContent/openurl/tianjin";
    //开户界面
    public static final String openAccountPage = "http://www.newsapp.example/openaccount.jsp";
    //评估
    public static final String toAssessment = "http://rct.exchange-portal.example:16936/SelfOpenAccount/toAssessment.action?memberNo=100";

    /***
     * 开户的网络请求地址
     */
    //获取身份证和银行卡上传的图片
    public static final String ningBoSubmitPic = "http://mobile.newsapp.example/openAccount/ningBo/submit/pic";
    //获取省列表
    public static final String provinceList = "http://mobile.newsapp.example/dict/province/list";
    //获取该省下的所有城市
    public static final String cityListByProvince = "http://mobile.newsapp.example/dict/city/list?provinceId={provinceId}";
    //开户所属银行列表
    public static final String ningBoBankList = "http://mobile.newsapp.example/openAccount/ningBo/bankList";
    //开户通知
    public static final String openAccountNotify = "http://mobile.newsapp.example/protocol/openaccount/notify.html";
    //开户服务协议
    public static final String openAccountService = "http://mobile.newsapp.example/protocol/openaccount/service.html";


    //详情的地址
    public static final String khcjwtBase = "http://mobile.newsapp.example/khcjwt/";


    //商品期货开户的
    public static final String spkhbzBase = "http://mobile.newsapp.example/product/spkhbz/";

    //获取验证码
    public static final String dlCheckCode = "http://mobile.newsapp.example/openAccount/dl/get/checkCode?phone={phone}&name={name}&sourceId={sourceId}&market={market}&source={source}";
    //提交个人信息
    public static final String dlSubmitForm = "http://mobile.newsapp.example/openAccount/dl/submit/form";
    //风险揭示书
    public static final String dlRiskDisclosure = "http://mobile.newsapp.example/protocol/openaccount/dl_fengxianjieshi.html";
    //客户协议
    public static final String dlCustomerAgreement = "http://mobile.newsapp.example/protocol/openaccount/dl_kehuxieyi.html?realName={realName}" +
            "&address={address}&phoneNumber={phoneNumber}&email={email}";

    //获得验证码
    public static final String qdCheckCode = "http://mobile.newsapp.example/openAccount/qd/get/checkCode?mobile={mobile}&custom_name={custom_name}&sourceId={sourceId}&market={market}&source={source}";
    //风险揭示书
    public static final String xihaiangRiskDisclosure = "http://mobile.newsapp.example/protocol/openaccount/xihaiang/fengxianjieshishu.html";
    //入市协议
    public static final String xihaiangAgreement = "http://mobile.newsapp.example/protocol/openaccount/xihaiang/rushixieyishu.html";
    //获取所有问题
    public static final String qdGetQuestion = "http://mobile.newsapp.example/openAccount/qd/get/question";
    //上传身份证
    public static final String qdIdcardUpload = "http://mobile.newsapp.example/openAccount/qd/idcard/upload";
    //提交个人信息
    public static final String qdSubmitForm = "http://mobile.newsapp.example/openAccount/qd/submit/form";
    //获取所属银行
    public static final String qdGetBank = "http://mobile.newsapp.example/openAccount/qd/get/bank";

    //发送短信验证码
    public static final String hnSendSmsCode = "http://mobile.newsapp.example/openAccount/hn/sendSmsCode";
    //验证用户输入的短信验证码
    public static final String hnCheckSmsCode = "http://mobile.newsapp.example/openAccount/hn/checkSmsCode";
    //上传身份证
    public static final String hnIdcardUpload = "http://mobile.newsapp.example/openAccount/hn/idcard/upload";
    //获取所属银行
    public static final String hnGetCustomerBank = "http://mobile.newsapp.example/openAccount/hn/get/cusBank";
    //获取银行名称
    public static final String hnGetBankName = "http://mobile.newsapp.example/openAccount/hn/get/bankName";
    //提交个人信息
    public static final String hnSubmitForm = "http://mobile.newsapp.example/openAccount/hn/submit/form";

    //特别提示
    public static final String openAccountSpecialNotice = "http://mobile.newsapp.example/protocol/openaccount/hpme/tebietishi.html";
    /**
     * Ends with '/', which makes it a prefix for appending a relative path. quotationAllExcode
     * below is written out as its own literal on this host rather than built from this field.
     * Changing this value therefore does not change that address.
     */
    public static final String quotationHost = "http://qv2.newsapp.example/";


    /*
    用户域
     */
    //用户现货入金列表
    public static final String wpTicketList = "http://mobile.newsapp.example/user/wp/ticket/selectList";
    //商品现货可用的列表
    public static final String wpCommodityList = "http://mobile.newsapp.example/user/wp/commodity/selectList";
    //现货交易_下单接口
    public static final String wpTradeInsertOrder = "http://mobile.newsapp.example/user/wp/trade/insertOrder";
    //用户入金接口
    public static final String wpInMoney = "http://mobile.newsapp.example/user/wp/money/inMoney";
    //用户入金记录接口
    public static final String wpInMoneyRecord = "http://mobile.newsapp.example/user/wp/money/inMoneyRecord";
    //分析师历史观点列表
    public static final String analystViewpointHistoryList = "http://mobile.newsapp.example/user/history/analystViewpoint/selectList";
    //用户绑定银行查询
    public static final String wpBankSelect = "http://mobile.newsapp.example/user/wp/money/bank/select";
    //保存用户选择的银行卡信息
    public static final String wpBankAdd = "http://mobile.newsapp.example/user/wp/money/bank/add";
    //用户当前持仓订单列表
    public static final String wpHoldList = "http://mobile.newsapp.example/user/wp/hold/selectList";
    //用户历史订单列表
    public static final String wpHistoryOrderList = "http://mobile.newsapp.example/user/wp/historyOrder/selectList";
    //获取商品的最新交易价格
    public static final String wpNewestCommodity = "http://mobile.newsapp.example/user/wp/commodity/selectNewestCommodity";
    //平仓
    public static final String wpCloseOrder = "http://mobile.newsapp.example/user/wp/trade/closeOrder";
    //设置止盈止损订单
    public static final String wpUpdateOrder = "http://mobile.newsapp.example/user/wp/trade/updateOrder";
    //查询用户可用银行卡列表
    public static final String wpUserBankSelect = "http://mobile.newsapp.example/user/wp/money/userBank/select";
    //用户出金信息
    public static final String wpOutMoney = "http://mobile.newsapp.example/user/wp/money/outMoney";
    //已平仓订单列表
    public static final String wpClosedOrderList = "http://mobile.newsapp.example/user/wp/historyOrder/selectClosedOrder";
    //解绑银行卡
    public static final String wpBankRelieve = "http://mobile.newsapp.example/user/wp/money/bank/relieve";
    //现货根据商品查询可用的通道
    public static final String wpTicketByCommodity = "http://mobile.newsapp.example/user/wp/ticket/selectTicketByCommodity";


    /*
     行情域
     */
    //获取所有品种的行情信息
    public static final String quotationAllExcode = "http://qv2.newsapp.example//quotation/allExcode";
    //商品列表
    public static final String phegdaGoods = "http://mobile.newsapp.example/quotation/phegda/goods";


    /*
    互联号域
     */

    public static final String liveRoomsQas = "/liverooms/qas";
    //提问
    public static final String liveRoomsQuestion = "/liverooms/question";

    /*
    资讯服务~按钮配置服务
     */
    public static final String zxfwBase = "http://mobile.newsapp.example/zxfw/";

    //客户开户
    public static final String accountStep1 = "https://dev.broker-portal.example:12025/Account/step1.aspx?mid=309&aid=26";


    /***首页
     * 显示开市闭市
     ***/
    //市场休市通知日历
    public static final String transactionDateSelect = "http://mobile.newsapp.example/news/v2/transactionDate/select";
    //是否显示
    public static final String phegdaVisible = "http://mobile.newsapp.example/user/phegda/visible";

    /***IM***/
    //请求IM认证
    public static final String imAccessCheckAuth = "http://mobile.newsapp.example/im/access/checkAuth";

    //天机
    public static final String tianjiSelect = "http://mobile.newsapp.example/quotation/tianji/select";

    //经纪公司与直播间的关系
    public static final String relationshipSelect = "http://mobile.newsapp.example/quotation/relationship/select";

    //检查天机熊相关的权限
    public static final String imAccessCheckTjxAuth = "http://mobile.newsapp.example/im/access/checkTjxAuth";

    //详情页面
    public static final String jmtjxBase = "http://mobile.newsapp.example/product/jmtjx/";


    /***IM相关的***/
    //校验界面跳转权限
    public static final String appSourceCheckAuth = "http://mobile.newsapp.example/news/app/module/checkAppSourceAuth";
    //插入房间
    public static final String operatingRoomInsert = "http://mobile.newsapp.example/news/operating/roomInsert";


    /**
     * 操作建议相关
     */
    //评论列表
    public static final String operateAdviceCommentList = "http://mobile.newsapp.example/user/operateAdvice/comment/selectList";
    //根据条件获取评论
    public static final String operateAdviceComments = "http://mobile.newsapp.example/user/operateAdvice/comment/selectComments";
    //插入评论数据
    public static final String operateAdviceAddComment = "http://mobile.newsapp.example/user/operateAdvice/comment/addComment";
    //插入评论回复数据
    public static final String commentReplyInsert = "http://mobile.newsapp.example/user/commentReply/insert";
    //点赞的主题的
    public static final String supportSubjectInsert = "http://mobile.newsapp.example/user/support/subjectInsert";
    //点赞的评论的
    public static final String supportCommentInsert = "http://mobile.newsapp.example/user/support/commentInsert";
    //评论的回复列表
    public static final String commentReplyList = "http://mobile.newsapp.example/user/commentReply/selectList";
    //删除评论
    public static final String operateAdviceDeleteComment = "http://mobile.newsapp.example/user/operateAdvice/comment/deleteComment";

    /**
     * 个人中心 -- 版本更新
     */
    public static final String appVersionCheck = "http://mobile.newsapp.example/news/app/version/check";

    /**
     * 个人中心 -- 我收藏的 -- 我收藏的分析师
     */
    //查询之前收藏的分析师
    public static final String analystViewpointSelectAnalyst = "http://mobile.newsapp.example/user/analystViewpoint/selectAnalyst";

    /**
     * 个人中心 -- 历史搜索
     */
    //查询历史搜索
    public static final String analystViewpointHistory = "http://mobile.newsapp.example/user/history/analystViewpoint/selectList";

    //获取验证码
    public static final String wpUserSendSms = "http://mobile.newsapp.example/user/wp/user/sendSms";
    //注册
    public static final String wpUserRegister = "http://mobile.newsapp.example/user/wp/user/reg";
    //登录
    public static final String wpUserLogin = "http://mobile.newsapp.example/user/wp/user/login";
    //重置密码
    public static final String wpUserResetPassword = "http://mobile.newsapp.example/user/wp/user/resetPwd";
    //检查注册手机号码
    public static final String wpUserCheckRegister = "http://mobile.newsapp.example/user/wp/user/checkReg";

    /**
     * IM的相关地址
     */
    //表情图片的下载路径
    public static final String emojiImageBase = "http://image.newsapp.example/upload/emoji/";
    //房间消息列表
    public static final String userintersRooms =
            "/userinters/rooms?appkey=YOUR_APP_KEY&roomid={roomid}&startPos={startPos}&itemCount={itemCount}";
    //聊天
    public static final String userintersChatting = "/userinters/chatting";


    /**
     * 华尔街的
     */
    public static final String wallstreetLiveNewsList = "http://api.wallstreetcn.com/apiv1/livenews-list-v2.json";
    //华尔街的财经日历
    public static final String wallstreetCalendar = "http://api.markets.wallstreetcn.com/v1/calendar.json";

    /**
     * Lives on a different host from the mobile and api hosts used by almost every other field
     * here. It has no template variables or query parameters, so any paging or filtering has to be
     * added to the string by whoever uses it.
     */
    public static final String wallstreetNewsList = "http://api.wallstreetcn.com/apiv1/news-list.json";

    /**
     * 重要新闻的轮播图
     */
    public static final String importantBanner = "http://mobile.newsapp.example/news/important/banner";
    //白银分享页面的
    public static final String silverShareHtml = "http://unews.fx678.com/union/jzr/ishare_silver.html";
    //白银分享的页面的
    public static final String silverUserBase = "http://mobile.newsapp.example/silver/?userId=";

    /**
     * 白银相关的
     */
    //查询白银账户信息
    public static final String wpBfSelect = "http://mobile.newsapp.example/user/wp/money/bf/select";


    /**
     * 供应的链接
     */

    public static final String activityList = "http://mobile.newsapp.example"
            + "/news/activity/list?sourceId={sourceId}";
    /**
     * Only startPos is a template variable, and count is fixed at 10 inside the literal. Asking
     * for a different number of items per request means editing this string rather than filling in
     * a value. By contrast, realtimeNewsList below fixes its count at 20.
     */
    public static final String professionalList = "http://mobile.newsapp.example/news/professional/list?startPos={startPos}&count=10";
    //操作建议
    public static final String analystAdviceList = "http://mobile.newsapp.example/user/history/analystAdvice/selectAdviceList";
    //分析师观点
    public static final String analystViewpointAppContentList = "http://mobile.newsapp.example/user/analystViewpoint/selectAppContentList";

    /**
     * 资讯的列表
     */
    public static final String newsV2Base = "http://mobile.newsapp.example/news/v2/";


    /**
     * Shares its /news/v2/ path with newsV2Base but is a separate literal, so editing one does not
     * change the other. The {ids} variable forms the last path segment. Filling it with 7 gives
     * /news/v2/7.
     */
    public static final String newsV2ById = "http://mobile.newsapp.example/news/v2/{ids}";


    /**
     * Ends with '/', so it is a prefix in the same way as newsV2Base and the other Base fields. A
     * path segment has to be appended before it names a specific resource. oilNewsList and
     * oilNewsById, however, sit under /news/oil/ rather than this prefix.
     */
    public static final String oilBase = "http://mobile.newsapp.example/oil/";

    /**
     * The start position is a template variable, but count is fixed at 20. Each request made from
     * this string therefore asks for 20 items starting wherever startPos is set, and a different
     * window size needs an edited literal.
     */
    public static final String realtimeNewsList = "http://mobile.newsapp.example/news/realtime/list?startPos={startPos}&count=20";


    /**
     * Both startPos and count are fixed in the literal, at 0 and 9, and there is no template
     * variable. Every use of this string therefore asks for the same first window. Moving past it
     * needs a different string, because this one cannot be filled in.
     */
    public static final String importantNewsList = "http://mobile.newsapp.example/news/important/list?startPos=0&count=9";

    /**
     * Takes its identifier as the last path segment through {ids}. It must be filled in before
     * use, so filling it with 12 gives /news/important/12. The list counterpart just above carries
     * no identifier at all.
     */
    public static final String importantNewsById = "http://mobile.newsapp.example/news/important/{ids}";

    /**
     * Follows the same pattern as importantNewsList: startPos fixed at 0, count fixed at 9, and no
     * template variables. It therefore always addresses the same first nine-item window.
     */
    public static final String oilNewsList = "http://mobile.newsapp.example/news/oil/list?startPos=0&count=9";

    /**
     * The {ids} variable is the final path segment under /news/oil/. Because this is not the
     * oilBase prefix, joining further segments to oilBase does not produce this address.
     */
    public static final String oilNewsById = "http://mobile.newsapp.example/news/oil/{ids}";
    //新闻－资讯
    public static final String newsHeadlineList = "http://mobile.newsapp.example/news/headline/list?startPos=0&count=9";
}
