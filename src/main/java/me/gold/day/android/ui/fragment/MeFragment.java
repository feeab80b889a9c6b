/*
 * Builds the personal-center tab. onCreateView inflates the layout and setupViews wires the entry
 * rows to the single onClick, which dispatches on view id to login, logout, subscription, sign-in,
 * feedback and other screens. onResume refreshes the login-dependent header each time the tab
 * resumes. Daily sign-in state lives in PrefsUtils file "user_info" under "registration_time" plus
 * the user id; setupViews, isSignedInToday and SignInTask all read or write that same entry, and
 * the sign-in button's tag mirrors it. The package's listener classes call back into this fragment
 * for the QQ chat, logout, download and retry toast.
 */
package me.gold.day.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.response.CommonApiResult;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.util.DensityUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.discover.ServiceNumberManager;
import me.gold.day.android.entity.ServiceNumber;
import me.gold.day.android.function.p2pmessage.activity.MySilverBarWebViewActivity;
import me.gold.day.android.function.p2pmessage.util.UserPreferences;
import me.gold.day.android.login.AdviserLoginTask;
import me.gold.day.android.service.UserService;
import me.gold.day.android.tools.DialogHelper;
import me.gold.day.android.tools.StatisticsUtils;
import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.AboutUsActivity;
import me.gold.day.android.ui.LawActivity;
import me.gold.day.android.ui.LoginActivity;
import me.gold.day.android.ui.LoginFloatActivity;
import me.gold.day.android.ui.MainActivity;
import me.gold.day.android.ui.PersonalBeansExchangeActivity;
import me.gold.day.android.ui.PersonalCattleActivity;
import me.gold.day.android.ui.PersonalCenterActivity;
import me.gold.day.android.ui.PersonalSubscriptionActivity;
import me.gold.day.android.ui.ProActivity;
import me.gold.day.android.ui.SettingActivity;
import me.gold.day.android.ui.WebActivity;
import me.gold.day.android.ui.liveroom.common.LiveLog;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;
import me.gold.day.android.ui.liveroom.util.ContentHelper;
import me.gold.day.android.ui.liveroom.util.StringUtils;
import me.gold.day.android.ui.open_account.PersonalChooseExchangeActivity;
import me.gold.day.android.view.CircleImageView;

/**
 * 个人中心
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    CircleImageView avatarView;
    private TextView usernameView;
    /**
     * Set in onAttach; the sign-in code and several onClick branches use it as the context and for
     * the progress dialog.
     */
    private MainActivity mainActivity;
    private Button registrationButton;
    private Button loginButton;
    private ImageView noticeFlagView;
    private TextView orderCountView;

    public static final String TAG = "MeSettingFragment";

    private ImageLoader imageLoader;

    /**
     * After recreation, restores the hidden state saved by onSaveInstanceState, so a fragment that
     * was hidden does not reappear.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            LiveLog.logError(TAG, "onSaveInstanceState != null");
            // A missing key gives false, so the fragment stays visible unless hiding was saved.
            Boolean isHidden = savedInstanceState.getBoolean("isHidden");

            if (isHidden) {
                LiveLog.logError(TAG, "onSaveInstanceState != null && isHidden == true");
                getFragmentManager().beginTransaction().hide(this).commit();
            }
        }
    }

    /**
     * Saves the current hidden flag for onCreate to read back after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LiveLog.logError(TAG, "onSaveInstanceState");
        outState.putBoolean("isHidden", isHidden());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a MainActivity; any other activity throws a
        // ClassCastException here.
        mainActivity = (MainActivity) activity;
        imageLoader = ImageLoader.getInstance();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // the container; the lint warning for this is suppressed.
        final View root = inflater.inflate(AppResourceIds.LayoutRes.fragment_me, null);
        setupViews(root);
        // setupViews must run first, because it assigns the view fields that onResume and onClick
        // use.
        afterInflate();
        return root;
    }


    /**
     * Finds the views by id, skipping optional rows through null checks, and sets their first
     * state from AppConfig and stored preferences. It runs once per view creation, before onResume
     * fills in the user data.
     */
    public void setupViews(View root) {

        TextView tv_title = (TextView) root.findViewById(AppResourceIds.IdRes.tv_title);

        if (tv_title != null) {
            // 页面标题
            tv_title.setText(getResources().getString(AppResourceIds.ResString.tab_main_me));
        }

        // 设置按钮
        Button btn_setting = (Button) root.findViewById(AppResourceIds.IdRes.btn_setting);
        orderCountView = (TextView) root.findViewById(AppResourceIds.IdRes.countorder);
        // The label depends on the source id. Ids 9, 10, 11, 12, 13 and 14 each set their own
        // text, and any other id keeps the layout's text. Each check reads getSourceId again, and
        // at most one of them can match.
        if (AppConfig.getInstance(getActivity()).getSourceId() == 10) {
            orderCountView.setText("火线速递");
        }
        if (AppConfig.getInstance(getActivity()).getSourceId() == 14) {
            orderCountView.setText("数据速送");
        }
        if (AppConfig.getInstance(getActivity()).getSourceId() == 11) {
            orderCountView.setText("数据速推");
        }
        if (AppConfig.getInstance(getActivity()).getSourceId() == 12) {
            orderCountView.setText("订阅数据");
        }
        if (AppConfig.getInstance(getActivity()).getSourceId() == 13) {
            orderCountView.setText("数据速递");
        }
        if (AppConfig.getInstance(getActivity()).getSourceId() == 9) {
            orderCountView.setText("数据订阅");
        }
        registrationButton = (Button) root.findViewById(AppResourceIds.IdRes.btn_registration);

        // Any of these rows may be absent from the layout, which is why each one is null-checked
        // before use.
        RelativeLayout ll_user_subscription = (RelativeLayout) root.findViewById(AppResourceIds.IdRes.ll_user_subscription);
        RelativeLayout ll_beans_exchange = (RelativeLayout) root.findViewById(AppResourceIds.IdRes.ll_beans_exchange);
        RelativeLayout ll_productdes = (RelativeLayout) root.findViewById(AppResourceIds.IdRes.ll_productdes);
        RelativeLayout ll_open_acount = (RelativeLayout) root.findViewById(AppResourceIds.IdRes.ll_open_acount);
        RelativeLayout ll_feedback = (RelativeLayout) root.findViewById(AppResourceIds.IdRes.ll_feedback);
        RelativeLayout ll_aboutus = (RelativeLayout) root.findViewById(AppResourceIds.IdRes.ll_aboutus);
        RelativeLayout ll_downloadapp = (RelativeLayout) root.findViewById(AppResourceIds.IdRes.ll_downloadapp);
        RelativeLayout ll_phonehelp = (RelativeLayout) root.findViewById(AppResourceIds.IdRes.ll_phonehelp);
        RelativeLayout ll_cattle = (RelativeLayout) root.findViewById(AppResourceIds.IdRes.ll_cattle);
        RelativeLayout ll_wraning = (RelativeLayout) root.findViewById(AppResourceIds.IdRes.ll_wraning);
        RelativeLayout silverBar = (RelativeLayout) root.findViewById(AppResourceIds.IdRes.my_silver_bar);

        if (silverBar != null) {
            silverBar.setOnClickListener(this);
        }

        // 设置按钮
        if (btn_setting != null) {
            btn_setting.setOnClickListener(this);
        }

        if (ll_user_subscription != null) {
            ll_user_subscription.setOnClickListener(this);
        }
        if (ll_beans_exchange != null) {
            ll_beans_exchange.setOnClickListener(this);
        }
        if (ll_productdes != null) {
            ll_productdes.setOnClickListener(this);
        }
        if (ll_open_acount != null) {
            ll_open_acount.setOnClickListener(this);
        }
        if (ll_feedback != null) {
            ll_feedback.setOnClickListener(this);
        }
        if (ll_aboutus != null) {
            ll_aboutus.setOnClickListener(this);
        }

        if (ll_downloadapp != null) {
            ll_downloadapp.setOnClickListener(this);
        }
        if (ll_phonehelp != null) {
            // The row is shown and clickable only while config "isInvestmentAdviser" is true,
            // which is also the default when the key is unset. Otherwise it is removed from the
            // layout and gets no listener.
            if (AppConfig.getInstance(mainActivity).getBoolean("isInvestmentAdviser", true)) {
                ll_phonehelp.setVisibility(View.VISIBLE);
                ll_phonehelp.setOnClickListener(this);
            } else {
                ll_phonehelp.setVisibility(View.GONE);
            }
        }

        if (ll_cattle != null) {
            // Hidden here unconditionally and given no click listener.
            ll_cattle.setVisibility(View.GONE);
        }
        if (ll_wraning != null) {
            ll_wraning.setOnClickListener(this);
        }

        // isAdded is normally true during onCreateView, so the download row ends up hidden even
        // though its listener was attached above.
        if (isAdded()) {
            if (ll_downloadapp != null) {
                ll_downloadapp.setVisibility(View.GONE);
            }
        }

        if (registrationButton != null) {
            // The tag starts as "not_registration" and changes only when the stored sign-in day is
            // today. onClick checks this tag first to decide whether to call the server.
            registrationButton.setTag("not_registration");
            UserInfo userInfo = new UserDao(mainActivity).getUserInfo();

            if (userInfo != null) {
                // The key includes the user id, so each account on the device keeps its own
                // sign-in time.
                String savedTime = "registration_time" + userInfo.getUserId();
                long registrationTime = PrefsUtils.getLong(mainActivity, "user_info", savedTime, 0L);
                if (registrationTime > 0) {
                    try {
                        // Formatting both times as yyyyMMdd and parsing them as numbers makes
                        // whole days comparable. The digits run from year down to day, so a later
                        // calendar day always gives a larger number, and two times on the same day
                        // give equal numbers.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        long timeReg = Long.parseLong(sdf.format(new Date(
                                registrationTime)));

                        long timeNow = Long.parseLong(sdf.format(new Date(
                                System.currentTimeMillis())));

                        long daydiff = timeNow - timeReg;

                        // A difference of zero means the stored time is today. A negative value,
                        // where the stored time is later than the clock, also counts as signed.
                        // The text changes to "已签" only when logged in.
                        if (daydiff <= 0) {
                            registrationButton.setTag("already_registration");
                            UserDao userDao = new UserDao(mainActivity);
                            if (userDao.isLoggedIn()) {
                                registrationButton.setText("已签");
                            }
                        } else {
                            registrationButton.setTag("not_registration");
                            registrationButton.setText("签到");
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            registrationButton.setOnClickListener(this);
        }

        avatarView = (CircleImageView) root.findViewById(AppResourceIds.IdRes.img_person);
        loginButton = (Button) root.findViewById(AppResourceIds.IdRes.loginBtn);
        usernameView = (TextView) root.findViewById(AppResourceIds.IdRes.username);
        noticeFlagView = (ImageView) root.findViewById(AppResourceIds.IdRes.notice_flag);
        if (noticeFlagView != null) {
            // The dot stays visible until "subscriptionFlag" is stored as true, which onClick does
            // when the subscription page opens. The default of false shows the dot on first use.
            boolean haveLook = AppConfig.getInstance(getActivity()).getBoolean("subscriptionFlag", false);
            if (!haveLook) {
                noticeFlagView.setVisibility(View.VISIBLE);
            }
        }

        if (avatarView != null)
            avatarView.setOnClickListener(this);
        if (usernameView != null)
            usernameView.setOnClickListener(this);

        loginButton.setOnClickListener(this);
    }


    /**
     * Empty hook that onCreateView calls right after setupViews.
     */
    public void afterInflate() {


    }

    /**
     * Runs each time the tab resumes, so a login or logout made elsewhere shows when the user
     * returns. Logged in, it shows the name and avatar and hides the login button. Logged out, it
     * resets the sign-in text, shows the default avatar and the login button, and hides the name.
     */
    @Override
    public void onResume() {
        LiveLog.logError(TAG, "onResume---");
        super.onResume();

        UserDao uDaoDao = new UserDao(getActivity());
        UserInfo userInfo = null;
        if (uDaoDao.isLoggedIn()) {
            userInfo = uDaoDao.getUserInfo();

            String userName = userInfo.getNickName();
            // Nested valueOrDefault calls choose among the nickname, the user name, the mobile
            // number and finally an empty string.
            userName = StringUtils.valueOrDefault(userName,
                    StringUtils.valueOrDefault(userInfo.getUserName(),
                            StringUtils.valueOrDefault(userInfo.getMobile(), "")));

            usernameView.setText(userName);
            usernameView.setVisibility(View.VISIBLE);

            loginButton.setVisibility(View.GONE);

            String headUrl = userInfo.getHeadUrl();
            if (!TextUtils.isEmpty(headUrl)) {

                // avatar 之后出现的首个 "3" 换成 "4"
                int indexOfAvatarStart = headUrl.indexOf("avatar");
                int indexOfAvatarFlag = headUrl.indexOf("3");
                // indexOf("3") finds the first "3" in the whole URL, so the swap happens only when
                // no "3" comes before "avatar", and "avatar" at index 0 is excluded. targetString
                // is always "3". For example, "img/avatar_30.png" becomes "img/avatar_40.png",
                // while "img3/avatar_30.png" is left unchanged.
                if (indexOfAvatarStart > 0 && indexOfAvatarFlag > indexOfAvatarStart) {
                    String targetString = headUrl.substring(indexOfAvatarFlag, indexOfAvatarFlag + 1);
                    headUrl = headUrl.replaceFirst(targetString, "4");
                }

                imageLoader.displayImage(headUrl, avatarView);
            }
        } else {

            if (registrationButton != null) {
                // Only the text is reset; the tag keeps the value setupViews gave it.
                registrationButton.setText("签到");
            }
            avatarView.setImageResource(AppResourceIds.DrawableRes.me_icon_person);

            loginButton.setVisibility(View.VISIBLE);

            usernameView.setVisibility(View.GONE);
        }

    }

    /**
     * Single handler for every view registered in setupViews. The view id is tested against each
     * branch in order, and at most one branch runs. Branches that need a user open LoginActivity
     * or LoginFloatActivity when nobody is logged in.
     */
    @Override
    public void onClick(final View v) {

        int viewId = v.getId();

        if (viewId == AppResourceIds.IdRes.loginBtn) {

            UserDao userDao = new UserDao(getActivity());
            // Logged out, the button opens login. Logged in, a confirmation runs LogoutListener on
            // its positive button, and its negative button has no listener.
            if (!userDao.isLoggedIn()) {

                UmengStats.onEventWithLabel(getActivity(), "page_me",
                        "login_button_click");

                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {

                LogoutListener listener = new LogoutListener(
                        MeFragment.this);

                DialogHelper.buildAlertDialog(getActivity(), "提示信息",
                        "确定退出该用户", "确定", "取消", listener, null).show();
            }
        } else if (viewId == AppResourceIds.IdRes.btn_setting) {
            UmengStats.onEventWithLabel(getActivity(), "page_me",
                    "setting");
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            startActivity(intent);
        } else if (viewId == AppResourceIds.IdRes.ll_open_acount) {
            UmengStats.onEventWithLabel(getActivity(), "page_me",
                    "open_acount");
            UmengStats.onEvent(getActivity(), "firm_offer_account_page_me");

            Intent intent = new Intent(getActivity(),
                    PersonalChooseExchangeActivity.class);
            // The "source" extra comes from a string resource so the next screen knows the request
            // came from this page.
            intent.putExtra("source", getResources().getString(AppResourceIds.ResString.account_source_type_me));
            startActivity(intent);
        } else if (viewId == AppResourceIds.IdRes.ll_feedback) {
            UmengStats.onEventWithLabel(getActivity(), "page_me",
                    "feedback");

            // When no service numbers are cached yet, no dialog appears; showFeedbackDialog starts
            // loading them instead.
            showFeedbackDialog(getActivity());
        } else if (viewId == AppResourceIds.IdRes.ll_user_subscription) {
            UmengStats.onEventWithLabel(getActivity(), "page_me",
                    "data_subscription");
            UserDao userDao = new UserDao(getActivity());
            if (!userDao.isLoggedIn()) {
                Intent intent = new Intent(getActivity(),
                        LoginFloatActivity.class);
                getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(),
                        PersonalSubscriptionActivity.class);
                startActivity(intent);

                // Opening the subscription page clears the notice for good: the flag is persisted,
                // this fragment's dot is hidden, and the matching notice view on MainActivity is
                // hidden too.
                if (noticeFlagView != null) {
                    noticeFlagView.setVisibility(View.GONE);
                    AppConfig.getInstance(getActivity()).putBoolean("subscriptionFlag", true);
                }

                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    View subscriptionNoticeView = ((MainActivity) activity)
                            .getMeNoticeView();

                    if (subscriptionNoticeView != null) {
                        subscriptionNoticeView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (viewId == AppResourceIds.IdRes.ll_beans_exchange) {
            UmengStats.onEventWithLabel(getActivity(), "page_me",
                    "beans_exchange");
            UserDao userDao = new UserDao(getActivity());
            if (!userDao.isLoggedIn()) {
                Intent intent = new Intent(getActivity(),
                        LoginFloatActivity.class);
                getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(),
                        PersonalBeansExchangeActivity.class);
                startActivity(intent);
            }
        } else if (viewId == AppResourceIds.IdRes.ll_productdes) {
            UmengStats.onEventWithLabel(getActivity(), "page_me",
                    "productdes");

            int source = AppConfig.getInstance(getActivity()).getSourceId();

            // Source 9 opens the web product page; source 10 and every other source open
            // ProActivity, so the first and last branches behave the same.
            if (source == 10) {
                Intent intent = new Intent(getActivity(), ProActivity.class);
                startActivity(intent);
            } else if (source == 9) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", "http://mobile.app.example/oil/");
                intent.putExtra("title", "产品介绍");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), ProActivity.class);
                startActivity(intent);
            }

        } else if (viewId == AppResourceIds.IdRes.ll_aboutus) {
            UmengStats.onEventWithLabel(getActivity(), "page_me",
                    "aboutus");
            Intent intent = new Intent(getActivity(),
                    AboutUsActivity.class);
            startActivity(intent.putExtra("isIndex", true));
        } else if (viewId == AppResourceIds.IdRes.my_silver_bar) {
            UserDao userDao = new UserDao(getActivity());
            if (!userDao.isLoggedIn()) {
                getActivity().startActivity(new Intent(getActivity(), LoginFloatActivity.class));
                // Returns early so no user id is read while logged out.
                return;
            }
            String userId = userDao.getUserInfo().getUserId();
            Intent to = new Intent(getActivity(), MySilverBarWebViewActivity.class);
            to.putExtra("userId", userId);

            startActivity(to);
        } else if (viewId == AppResourceIds.IdRes.ll_phonehelp) {

            UmengStats.onEventWithLabel(getActivity(), "page_me",
                    "phonehelp");

            String wxChatKey = "weixinValue";
            String weixin = null;

            weixin = UserPreferences.getString(wxChatKey);

            // The adviser popup is shown directly only when the "weixinValue" preference is
            // non-empty and the source id is 10. Otherwise an AdviserLoginTask is started with
            // this fragment, unless its static loading flag says one is already running, in which
            // case only a wait dialog is shown. Both casts require the host to be a BaseActivity.
            if (!TextUtils.isEmpty(weixin) && AppConfig.getInstance(getActivity()).getSourceId() == 10) {
                DialogHelper.showAdviserPopup(getActivity(), this, null, 1);
            } else {
                if (!AdviserLoginTask.loading) {
                    AdviserLoginTask adviserLoginTask = new AdviserLoginTask(
                            (BaseActivity) getActivity(), this);
                    adviserLoginTask.execute();
                } else {
                    ((BaseActivity) getActivity()).showNetLoadingProgressDialog("请稍候.....");
                }
            }
        } else if (viewId == AppResourceIds.IdRes.ll_downloadapp) {
            UmengStats.onEventWithLabel(getActivity(), "page_me",
                    "start_downloadapp");

            // Launches the package if it is installed; otherwise it asks first and downloads
            // through DownloadAppListener.
            if (DialogHelper.isAppInstalled(getActivity(),
                    "com.view.android.yongshangsuo")) {
                DialogHelper.launchApp(getActivity(), "com.view.android.yongshangsuo");
            } else {
                DownloadAppListener listener = new DownloadAppListener(this);
                DialogHelper.buildAlertDialog(getActivity(), "提示", "是否下载交易软件?",
                        "确定", "取消", listener, null).show();
            }
        } else if (viewId == AppResourceIds.IdRes.img_person || viewId == AppResourceIds.IdRes.username) {
            UserDao userDao = new UserDao(getActivity());
            if (!userDao.isLoggedIn()) {

                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(),
                        PersonalCenterActivity.class);
                startActivity(intent);
            }

        } else if (viewId == AppResourceIds.IdRes.btn_registration) {
            UserDao userDao = new UserDao(getActivity());
            // Logged-out users are sent to login before any sign-in check.
            if (!userDao.isLoggedIn()) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                // A tag of "not_registration", or no stored sign-in today for the current user,
                // calls the server. Otherwise it only reports that today is already signed.
                if ("not_registration".equals(v.getTag()) || !isSignedInToday()) {

                    // The request runs in SignInTask, and its onPostExecute updates the button and
                    // the stored time.
                    new SignInTask().execute();

                } else {
                    showToast("今日已签");
                    registrationButton.setText("已签");
                }
            }
        } else if (viewId == AppResourceIds.IdRes.ll_cattle) {

            if (!new UserDao(mainActivity).isLoggedIn()) {
                Intent intent = new Intent(getActivity(),
                        LoginFloatActivity.class);
                getActivity().startActivity(intent);

            } else {

                Intent intent = new Intent(mainActivity, PersonalCattleActivity.class);
                mainActivity.startActivity(intent);
            }
        } else if (viewId == AppResourceIds.IdRes.ll_wraning) {
            // This branch needs no login and opens the page directly.
            startActivity(new Intent(mainActivity, LawActivity.class));
        }
    }

    /**
     * Reads the stored sign-in time of the current user, as setupViews does, and reports whether
     * it falls on today or later.
     */
    private boolean isSignedInToday() {
        // A missing user returns false, which makes onClick call the server.
        UserInfo userInfo = new UserDao(mainActivity).getUserInfo();
        if (userInfo == null) {
            return false;
        }
        long registrationTime = PrefsUtils.getLong(mainActivity, "user_info",
                "registration_time" + userInfo.getUserId(), 0L);
        if (registrationTime <= 0) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        long timeReg = Long.parseLong(sdf.format(new Date(registrationTime)));
        long timeNow = Long.parseLong(sdf.format(new Date(System.currentTimeMillis())));
        // A difference of zero, or a negative one, counts as signed. A stored number one below
        // today's, such as the previous day in the same month, gives 1, which is not signed.
        return timeNow - timeReg <= 0;
    }

    /**
     * Sends the sign-in request off the main thread. onPreExecute shows a progress dialog,
     * doInBackground reads the stored user and calls UserService.signIn, and onPostExecute passes
     * the result, which may be null, to handleSignInResult on the main thread.
     */
    class SignInTask extends AsyncTask<Void, Void, CommonApiResult> {

        @Override
        protected CommonApiResult doInBackground(Void... params) {
            CommonApiResult result = null;

            UserDao userDao = new UserDao(mainActivity);

            UserInfo user = userDao.getUserInfo();

            UserService userService = new UserService(mainActivity);

            // A null result here leads to the network-failure toast in handleSignInResult.
            result = userService.signIn(user);

            return result;
        }

        @Override
        protected void onPostExecute(CommonApiResult result) {
            handleSignInResult(result);
        }

        @Override
        protected void onPreExecute() {
            mainActivity.showNetLoadingProgressDialog("正在签到.....");
        }


        /**
         * The progress dialog is always hidden first. On success, the current time is stored as
         * the user's sign-in time and the button is marked. A failure whose error text contains
         * "已签" is treated as already signed and handled the same way. Any other non-empty error is
         * only shown, an empty error shows nothing, and a null result shows the network toast.
         */
        protected void handleSignInResult(CommonApiResult result) {

            mainActivity.hideNetLoadingProgressDialog();

            if (result != null) {
                if (result.isSuccess()) {
                    showToast("签到成功！金豆+5");
                    StatisticsUtils.recordClick(mainActivity, "1005");
                    UmengStats.onEventWithLabel(mainActivity, "user_beans", "registration");

                    // The time is stored under the same per-user key that setupViews and
                    // isSignedInToday read, so the next click and the next view creation both see
                    // today's sign-in.
                    String savedTime = "registration_time" + new UserDao(mainActivity).getUserInfo().getUserId();

                    PrefsUtils.putLong(mainActivity, "user_info", savedTime, System.currentTimeMillis());

                    registrationButton.setText("已签");
                    // The tag is updated together with the text, so the next click takes the local
                    // branch in onClick instead of calling the server.
                    registrationButton.setTag("already_registration");
                } else {
                    String errorInfo = result.getErrorInfo();

                    if (!TextUtils.isEmpty(errorInfo)) {
                        showToast(errorInfo);

                        if (errorInfo.contains("已签")) {
                            String savedTime = "registration_time" + new UserDao(mainActivity).getUserInfo().getUserId();
                            PrefsUtils.putLong(mainActivity, "user_info", savedTime, System.currentTimeMillis());
                            registrationButton.setText("已签");
                            registrationButton.setTag("already_registration");
                        }
                    }

                }
            } else {
                showToast("签到失败!请检查网络");
            }
        }
    }

    /**
     * Has two paths. With no cached service numbers, it starts loading them with a
     * RetryHandlerCallback and returns null without a dialog. Otherwise it builds, shows and
     * returns a dialog with online, phone and cancel entries.
     */
    public Dialog showFeedbackDialog(final Activity context) {
        List<ServiceNumber> services = ServiceNumberManager.getInstance().getServiceNumbers();

        Dialog dialog;
        if (services == null || services.size() == 0) {

            ServiceNumberManager manager = ServiceNumberManager.getInstance();

            Handler.Callback callback = new RetryHandlerCallback(
                    MeFragment.this);

            // The callback only shows a retry toast, so the user must open the dialog again once
            // the numbers have loaded.
            manager.loadServiceNumbers(getActivity(), callback);

            dialog = null;
        } else {
            dialog = new Dialog(context,
                    AppResourceIds.ResStyle.dialog_Translucent_NoTitle);
            dialog.setContentView(AppResourceIds.LayoutRes.dialog_feedback);

            WindowManager.LayoutParams ll = dialog.getWindow().getAttributes();

            // The width is 80% of the screen width, truncated to an int; for example, 1080 px
            // gives 864. The height wraps the content.
            double ratio = 0.8;
            double width = DensityUtils.getScreenWidth(context) * ratio;
            ll.width = (int) width;
            ll.height = WindowManager.LayoutParams.WRAP_CONTENT;

            TextView tvOnlineService = (TextView) dialog
                    .findViewById(AppResourceIds.IdRes.tv_online);
            TextView tvPhoneService = (TextView) dialog
                    .findViewById(AppResourceIds.IdRes.tv_phone);
            TextView tvGiveUp = (TextView) dialog.findViewById(AppResourceIds.IdRes.tv_giveup);

            if (tvOnlineService != null) {

                // Service number key 3 supplies the online entry's text. Its click goes to
                // DialNumberClickListener, which looks key 3 up again and opens a QQ chat. If the
                // key is missing, the layout's text stays.
                ServiceNumber serviceNumber = ServiceNumberManager.getInstance()
                        .getServiceNumber(3);

                if (serviceNumber != null) {
                    tvOnlineService.setText(serviceNumber.getText());
                }

                tvOnlineService.setOnClickListener(new DialNumberClickListener(
                        MeFragment.this, dialog));
            }

            if (tvPhoneService != null) {
                // Key 1 plays the same role for the phone entry, whose click dials instead of
                // chatting.
                ServiceNumber serviceNumber = ServiceNumberManager.getInstance()
                        .getServiceNumber(1);
                if (serviceNumber != null) {
                    tvPhoneService.setText(serviceNumber.getText());
                }
                tvPhoneService.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The number is looked up again at click time; if it is missing, the
                        // dialog is simply dismissed.
                        ServiceNumber serviceNumber = ServiceNumberManager
                                .getInstance().getServiceNumber(1);
                        if (serviceNumber != null) {
                            dialPhone(serviceNumber.getNumber());
                        }
                        dialog.dismiss();
                    }
                });
            }

            if (tvGiveUp != null) {
                tvGiveUp.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            // The dialog can be cancelled with back or by touching outside it, as well as through
            // the give-up entry.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        }

        return dialog;
    }

    /**
     * Opens the dialer with the number filled in rather than placing a call. Blank or
     * whitespace-only input returns without action, and the trimmed number goes through
     * ContentHelper.replace with "-" and "". Any exception, such as no dialer app, is only
     * printed.
     */
    void dialPhone(String phone) {

        try {
            if (phone == null || phone.trim().length() == 0) {
                return;
            }

            String number = ContentHelper.replace(phone.trim(), "-",
                    "");

            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                    + number));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blank input returns silently. Otherwise the trimmed number fills the uin parameter of an
     * mqqwpa URI, which is then viewed. Any exception, such as no app handling that scheme, shows
     * the install-QQ toast.
     */
    void openQqChat(String qq) {

        try {
            if (qq == null || qq.trim().length() == 0) {
                return;
            }
            // mqqwpa://im/chat?chat_type=wpa&uin=10000
            String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin={qq}".replace(
                    "{qq}", qq.trim());

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
            startActivity(intent);
        } catch (Exception e) {
            showToast("请安装最新版QQ！");
            e.printStackTrace();
        }

    }

}
