/*
 * Collects an applicant's ID number, address, email, bank account, gender, sign-up type, bank and
 * three ID photos, then submits them with the values that came in through the launching intent's
 * extras. The extras bundle is shared state: on the next click, field values and dialog choices
 * are copied into it, and the keys listed in submitKeys are then copied into submitParams for
 * SubmitTask. For each photo, a choose button opens PhotoSelectActivity or the camera and stores a
 * local path, and the matching commit button uploads that file with UploadPicTask and keeps the
 * returned URL in its tag. Bank choice runs in two steps: CusBankTask loads the sign-up types, and
 * BankNameTask loads the banks for the chosen type. After a successful submit the success screen
 * opens, and its RESULT_OK also closes this screen.
 */
package me.gold.day.android.ui.open_account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.entity.BankInfo;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.res.AppResourceIds.DrawableRes;
import cn.calrenor.day.res.AppResourceIds.IdRes;
import cn.calrenor.day.res.AppResourceIds.LayoutRes;
import cn.calrenor.day.res.AppResourceIds.ResString;
import cn.calrenor.day.util.JsonUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.entity.QDStringMessage;
import me.gold.day.android.image.ImageOptionsFactory;
import me.gold.day.android.image.photochoice.PhotoSelectActivity;
import me.gold.day.android.image.photochoice.loader.ImageLoaderHolder;
import me.gold.day.android.service.NewsDataHelper;
import me.gold.day.android.service.UserService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener handles every click on the screen; onClick branches on the view id.
 */
public class PersonalHGSOnlineAccountApplyActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Self-reference assigned in onCreate, used as the Context for dialogs, resources and services
	 * inside the inner tasks.
	 */
	PersonalHGSOnlineAccountApplyActivity activity;

	/**
	 * Enabled or disabled to match the agreement checkbox each time the checkbox is clicked.
	 */
	private Button btnNext;

	/**
	 * 给输入框的id在资源文件资源，用于捕获空值
	 */
	private int[] editIds = {
			IdRes.edit_person_number,
			IdRes.edit_account_address, 
			IdRes.edit_account_email, 
			IdRes.edit_bank_number};
	/**
	 * 给请求参数赋值
	 */
	private String[] paramKeys = {"idCard","address", "email", "bankAccount"};
	
	/**
	 * Holds the values passed in by the caller (mobile, userName and source are read from it) and
	 * also collects the form values before submit. When it is null, nothing is collected and the
	 * next click closes the screen instead.
	 */
	Bundle extras = null;
	/**
	 * 提交到服务器的数据
	 */
	private String[] submitKeys = {"userName", "mobile", "idCard", "sex",
			"email", "address", "pic1", "pic2", "pic4",
			"cusBank", "bankCode", "bankName", "bankAccount"};
	/**
	 * Filled only with the submitKeys present in extras; entries are overwritten on each submit
	 * but never removed.
	 */
	private Map<String, String> submitParams = new HashMap<String, String>();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Preview panel, shown when a choose button that already has a picture is clicked and hidden
	 * by tapping the image or the reupload button.
	 */
	private LinearLayout picPreviewLayout;
	/**
	 * Its tag holds the chosen gender string; a null tag means no choice has been made and blocks
	 * submit.
	 */
	Button btnSex;
	// 银行名称
	Button btnBankName;
	// 签约类型
	Button btnBankCus;
	/**
	 * Shows the check-code image loaded from buildCodeUrl when the code row is tapped.
	 */
	private ImageView imgCode;
	/**
	 * Written by CusBankTask on a background thread and read in onClick; while it is null or
	 * empty, a tap reloads it instead of showing the dialog.
	 */
	List<BankInfo> cusBankList = null;
	/**
	 * Written by BankNameTask; once it is non-empty, later taps reuse it without fetching again.
	 */
	List<BankInfo> bankNameList = null;

	/** 身份证头像图片的名称 */
	private String[] picNames = { "NAME1.jpg", "NAME2.jpg", "NAME3.jpg"};

	/** 打开相册 */
	public static final int REQUEST_SELECT_PHOTO = 4;
	/** 打开相机 */
	public static final int REQUEST_TAKE_PHOTO = 2;
	/**
	 * Appended to the external storage root; camera photos are written here, and the files in it
	 * are deleted in onDestroy.
	 */
	public static final String CACHE_DIR = "/brokerapp/cache/account/";
	/** 打开开户成功界面 */
	public static final int REQUEST_APPLY_SUCCESS = 3;
	/** 重新选择图片 */
	public static final int REQUEST_RESELECT_PHOTO = 5;
	/** 记录选择哪一个选择图片的Button */
	private int chosenButtonId;

	/** 相机拍照记录拍照的路径 */
	private String photoPath = null;
	/** 存放本地缓存图片地址 */
	private Map<String, String> localPics = new HashMap<String, String>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutRes.activity_personal_account_apply_hgs);
		activity = this;

		extras = getIntent().getExtras();
		// initViews also starts CusBankTask, so the sign-up type list is usually loaded before the
		// first tap.
		initViews();
	}

	/**
	 * 初始控件，设置事件
	 */
	public void initViews() {

		btnNext = (Button) findViewById(IdRes.btn_account_next);
		if (btnNext != null) {
			btnNext.setOnClickListener(this);
		}
		TextView rule = (TextView) findViewById(IdRes.txt_account_rule);
		if (rule != null) {
			String first = getResources().getString(ResString.account_rule_text_hgs);
			String second = getResources()
					.getString(ResString.account_rule_text_hgs_second);
			SpannableString spannable = new SpannableString(first);
			HgsCustomerAccountAgreementSpan span1= new HgsCustomerAccountAgreementSpan(this);
			HgsNoticeSpan span2 = new HgsNoticeSpan(this,second);
			HgsRiskDisclosureSpan span3= new HgsRiskDisclosureSpan(this);
			
			// Span ends are exclusive, hence the +1: for first = "X《A》Y", indexOf("《") is 1 and
			// indexOf("》") is 3, so the span is [1,4), covering "《A》". span3 uses the last bracket
			// pair instead.
			spannable.setSpan(span1, first.indexOf("《"),
					first.indexOf("》") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// The second string is widened by one character on each side, so the characters around
			// it (such as its brackets) are clickable too.
			spannable.setSpan(span2, first.indexOf(second) - 1,
					first.indexOf(second) + second.length() + 1,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			spannable.setSpan(span3, first.lastIndexOf("《"),
					first.lastIndexOf("》") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			rule.setText(spannable);
			// Without LinkMovementMethod, taps on the TextView would not reach the clickable
			// spans.
			rule.setMovementMethod(LinkMovementMethod.getInstance());
		}

		CheckBox checkBox = (CheckBox) findViewById(IdRes.checkbox_agree);
		if (checkBox != null) {
			checkBox.setOnClickListener(this);
		}

		picPreviewLayout = (LinearLayout) findViewById(IdRes.lin_show_pic);
		if (picPreviewLayout != null) {
			// Both views in the preview panel route to onClick: reupload starts a fresh pick, and
			// tapping the image closes the panel.
			picPreviewLayout.findViewById(IdRes.btn_reupload).setOnClickListener(this);
			picPreviewLayout.findViewById(IdRes.img_show).setOnClickListener(this);
		}
		
		imgCode = (ImageView) findViewById(IdRes.img_account_code);
		RelativeLayout lay = (RelativeLayout) findViewById(IdRes.rel_account_code);
		if (lay != null) {
			lay.setOnClickListener(this);
		}

		btnSex = (Button) findViewById(IdRes.btn_sex);
		if (btnSex != null) {
			btnSex.setOnClickListener(this);
		}

		btnBankCus = (Button) findViewById(IdRes.btn_bank_cus);
		if (btnBankCus != null) {
			btnBankCus.setOnClickListener(this);
		}
		btnBankName = (Button) findViewById(IdRes.btn_bank_name);
		if (btnBankName != null) {
			btnBankName.setOnClickListener(this);
		}
		

		btnChoosePic1 = (Button) findViewById(IdRes.btn_choose_pic1);
		if (btnChoosePic1 != null) {
			btnChoosePic1.setOnClickListener(this);
		}

		btnCommitPic1 = (Button) findViewById(IdRes.btn_commit_pic1);
		if (btnCommitPic1 != null) {
			btnCommitPic1.setOnClickListener(this);
		}

		btnChoosePic2 = (Button) findViewById(IdRes.btn_choose_pic2);
		if (btnChoosePic2 != null) {
			btnChoosePic2.setOnClickListener(this);
		}

		btnCommitPic2 = (Button) findViewById(IdRes.btn_commit_pic2);
		if (btnCommitPic2 != null) {
			btnCommitPic2.setOnClickListener(this);
		}

		btnChoosePic3 = (Button) findViewById(IdRes.btn_choose_pic3);
		if (btnChoosePic3 != null) {
			btnChoosePic3.setOnClickListener(this);
		}

		btnCommitPic3 = (Button) findViewById(IdRes.btn_commit_pic3);
		if (btnCommitPic3 != null) {
			btnCommitPic3.setOnClickListener(this);
		}
		new CusBankTask().execute();
	}

	/**
	 * Replaces the bundle, so values already copied into the old extras are dropped; getIntent()
	 * is not updated.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		extras = intent.getExtras();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == IdRes.btn_account_next) {
			// editIds and paramKeys are parallel, so the j-th field is stored under the j-th key;
			// for example edit_bank_number goes to "bankAccount". The loop stops at the first
			// empty field, but fields checked before it have already been written into extras.
			for (int j = 0; j < editIds.length; j++) {
				EditText edt = (EditText) findViewById(editIds[j]);
				if (edt != null) {
					String content = edt.getText().toString().trim();
					if (TextUtils.isEmpty(content)) {
						showCusToast("请填写完整信息!");
						edt.requestFocus();
						return;
					}
					if (extras != null) {
						extras.putString(paramKeys[j], content);
					}
				}
			}
			if (extras != null) {
				// The sign-up type and bank buttons carry the chosen BankInfo in their tags; a
				// null tag means nothing has been picked yet.
				BankInfo bankInfo = (BankInfo) btnBankCus.getTag();
				if(bankInfo== null){
					showCusToast("请选择签约类型！");
					return;
				}
				
				extras.putString("cusBank", bankInfo.getCusBank());
				
				bankInfo = (BankInfo) btnBankName.getTag();
				if(bankInfo==null){
					showCusToast("请选择签约银行！");
					return;
				}
				extras.putString("bankCode", bankInfo.getBankCode());
				extras.putString("bankName", bankInfo.getBankName());
				
				
				String sex = (String) btnSex.getTag();
				if (sex == null) {
					showCusToast("请选择性别！");
					return;
				}
				extras.putString("sex", sex);

				// A commit button's tag holds the server picture URL set after a successful
				// upload; bindPicToButton resets it to null when a new picture is chosen, so that
				// picture has to be uploaded again before submit.
				if (btnCommitPic1.getTag() == null) {
					showCusToast("请上传身份证正面照片！");
					return;
				}
				extras.putString("pic1", btnCommitPic1.getTag().toString());

				if (btnCommitPic2.getTag() == null) {
					showCusToast("请上传身份证反面照片！");
					return;
				}
				extras.putString("pic2", btnCommitPic2.getTag().toString());

				if (btnCommitPic3.getTag() == null) {
					showCusToast("请上传手持身份证半身照！");
					return;
				}
				extras.putString("pic4", btnCommitPic3.getTag().toString());
			}

			// Only keys present in extras are sent; a key such as "source" that is missing from
			// the bundle is left out of the request.
			for (int j = 0; j < submitKeys.length; j++) {
				if (extras != null && extras.containsKey(submitKeys[j])) {
					submitParams.put(submitKeys[j], extras.getString(submitKeys[j]));
				}
			}

			// When extras is null, every check above was skipped and no data could be kept, so the
			// screen closes instead of submitting.
			if (extras != null) {
				new SubmitTask().execute(submitParams);
			} else {
				showCusToast("用户信息丢失，请重新填写。");
				doMyfinish();
			}
		} else if (id == IdRes.rel_account_code) {
			// The code image is requested only when both mobile and userName are non-empty.
			if (extras != null) {
				String phone = extras.getString("mobile");
				String customName = extras.getString("userName");
				if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(customName)) {
					String uri = buildCodeUrl(phone, customName);
					imageLoader.displayImage(uri, imgCode,
							ImageOptionsFactory.createOptions(activity, DrawableRes.image_code_trans));
				}
			}
		} else if (id == IdRes.btn_sex) {
			AlertDialog.Builder builder = null;
			// From Honeycomb on, the dialog uses a light Holo theme with no action bar; older
			// versions use the default builder.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				builder = new AlertDialog.Builder(activity,
						android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			} else {
				builder = new AlertDialog.Builder(activity);
			}
			builder.setIcon(DrawableRes.liverooms_tips_icon_pressed);
			builder.setTitle("选择性别");
			String[] items = new String[] { "男", "女" };
			// The same items array is passed to the listener along with the activity.
			builder.setItems(items, new ApplyOptionSelectListener(this, items));
			Dialog dialog = builder.create();
			// Gives the dialog window a transparent background.
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			dialog.show();
		} else if (id == IdRes.btn_bank_name) {
			
			// The bank list is fetched per sign-up type, so a type has to be chosen first.
			BankInfo bankInfo = (BankInfo) btnBankCus.getTag();
			if (bankInfo != null) {
				if(bankNameList==null || bankNameList.size()<=0){
					// This only starts the fetch; BankNameTask has no onPostExecute, so the dialog
					// appears on the next tap once the list has loaded.
					new BankNameTask(bankInfo.getCusBank()).execute();
				}else{
					AlertDialog.Builder builder = null;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						builder = new AlertDialog.Builder(activity,
								android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
					} else {
						builder = new AlertDialog.Builder(activity);
					}
					builder.setIcon(DrawableRes.liverooms_tips_icon_pressed);
					builder.setTitle("选择签约银行");
					String[] items = new String[bankNameList.size()];
					for (int i = 0; i < bankNameList.size(); i++) {
						items[i] = bankNameList.get(i).getBankName();
					}
					builder.setItems(items,
							new ApplyBankSelectListener(this));
					Dialog dialog = builder.create();
					dialog.getWindow().setBackgroundDrawableResource(
							android.R.color.transparent);
					dialog.show();
				}
			} else {
				showCusToast("请选择签约类型！");
			}
		} else if (id == IdRes.btn_bank_cus) {
			if (cusBankList == null || cusBankList.size() <= 0) {
				new CusBankTask().execute();
			} else {
				AlertDialog.Builder builder = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					builder = new AlertDialog.Builder(activity,
							android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
				} else {
					builder = new AlertDialog.Builder(activity);
				}
				builder.setIcon(DrawableRes.liverooms_tips_icon_pressed);
				builder.setTitle("选择签约类型");
				String[] items = new String[cusBankList.size()];
				for (int i = 0; i < cusBankList.size(); i++) {
					// Labels come from getCustBankDesc in list order, so a dialog position matches
					// the same index in cusBankList.
					items[i] = cusBankList.get(i).getCustBankDesc();
				}
				builder.setItems(items,
						new ApplyBranchSelectListener(this));
				Dialog dialog = builder.create();
				dialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);
				dialog.show();
			}
		}
		/**
		 * 点击按钮显示照片，点击按钮续重新上传，按钮为初始化是为上传，上传成功后为提交
		 */
		else if (id == IdRes.btn_choose_pic1
				|| id == IdRes.btn_choose_pic2
				|| id == IdRes.btn_choose_pic3) {
			// Remembers which photo slot started the pick, because the result arrives later in
			// onActivityResult.
			chosenButtonId = id;
			// A tag means a local picture is already bound to this slot, so the click previews it
			// instead of picking a new one.
			if (v.getTag() != null) {
				if (picPreviewLayout != null) {
					picPreviewLayout.setVisibility(View.VISIBLE);
					ImageView img = (ImageView) picPreviewLayout
							.findViewById(IdRes.img_show);
					if (img != null) {
						ImageLoaderHolder.getInstance(3, ImageLoaderHolder.LoadOrder.LIFO).loadImage(v.getTag().toString(), img);
					}
				}
			} else {
				Intent intent = new Intent(activity, PhotoSelectActivity.class);
				// 把选择图片的按钮放置表示id
				startActivityForResult(intent, REQUEST_SELECT_PHOTO);
			}
		} else if (id == IdRes.btn_commit_pic1
				|| id == IdRes.btn_commit_pic2
				|| id == IdRes.btn_commit_pic3) {
			// Slots map to upload type codes 1, 2 and 4, which match the pic1, pic2 and pic4
			// submit keys.
			String path = null;
			String typeCode = "1";
			if (id == IdRes.btn_commit_pic1) {
				typeCode = "1";
				path = localPics.get(picNames[0]);
				if (path == null) {
					showCusToast("请选择身份证正面照片！");
					return;
				}
			} else if (id == IdRes.btn_commit_pic2) {
				typeCode = "2";
				path = localPics.get(picNames[1]);
				if (path == null) {
					showCusToast("请选择身份证反面照片！");
					return;
				}
			} else if (id == IdRes.btn_commit_pic3) {
				typeCode = "4";
				path = localPics.get(picNames[2]);
				if (path == null) {
					showCusToast("请选择手持身份证半身照！");
					return;
				}
			}
			if (extras != null) {
				String mobile = extras.getString("mobile");
				// The argument order (path, mobile, type code) matches the params[0..2] order used
				// in uploadPic.
				new UploadPicTask(id).execute(path, mobile, typeCode);
			}
		} else if (id == IdRes.btn_reupload) {
			if (picPreviewLayout != null) {
				picPreviewLayout.setVisibility(View.GONE);
			}
			// The reselect request code tells handlePickResult to re-enable the slot's commit
			// button for the new picture.
			Intent intent = new Intent(activity, PhotoSelectActivity.class);
			// 把选择图片的按钮放置表示id
			startActivityForResult(intent, REQUEST_RESELECT_PHOTO);
		} else if (id == IdRes.img_show) {
			if (picPreviewLayout != null) {
				picPreviewLayout.setVisibility(View.GONE);
			}
		} else if (id == IdRes.checkbox_agree) {
			if (v instanceof CheckBox) {
				CheckBox checkBox = (CheckBox) v;
				if (btnNext != null) {
					btnNext.setEnabled(checkBox.isChecked());
				}
			}
		}
	}

	/**
	 * 构建获取验证码的url
	 * 
	 * @param mobile
	 *            用户手机号
	 * @param customName
	 *            用户名
	 * @return 验证码请求的URL
	 */
	public String buildCodeUrl(String mobile, String customName) {
		// Each placeholder is replaced by a URI-encoded value; for example a name with a space
		// becomes %20 in the query.
		StringBuilder url = new StringBuilder();
		String format = "https://mobile.openaccount.example/openAccount/qd/get/checkCode"
				+ "?mobile={mobile}&custom_name={custom_name}&sourceId={sourceId}&market={market}&source={source}";
		url.append(format);

		String uri = url.toString().replace("{mobile}", Uri.encode(mobile))
				.replace("{custom_name}", Uri.encode(customName))
				.replace("{sourceId}", Uri.encode(String.valueOf(AppConfig.getInstance(activity).getSourceId())))
				.replace("{market}", Uri.encode(AppConfig.getInstance(activity).getMarket()))
				.replace("{source}", Uri.encode(extras.getString("source")));
		return uri;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, leaving the current slot state unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_APPLY_SUCCESS) {
				// Passes success back to this screen's caller once the success screen reports
				// RESULT_OK.
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				handlePickResult(requestCode, data);
			}
		}
	}

	/**
	 * 进入拍照界面
	 * 
	 * @param fileName
	 *            拍照后保存照片的文件名
	 */
	private void takePhoto(String fileName) {
		// photoPath is set before the camera starts, because the REQUEST_TAKE_PHOTO result carries
		// no path and bindPicToButton reads this field. Each slot has a fixed file name, so
		// retaking a photo writes to the same file.
		String path = buildCachePath(fileName);
		if (path != null) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			photoPath = path;
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(photoPath)));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		} else {
			showCusToast("内存卡不存在");
		}
	}
	
	/**
	 * 获取相机程序拍照缓存目录
	 * 
	 * @param fileName
	 *            拍照后保存照片的文件名
	 * @return 本地缓存图片名
	 */
	public String buildCachePath(String fileName) {
		// Returns null when external storage is not mounted; otherwise it creates the cache
		// directory if needed and returns, for example, the storage root + CACHE_DIR +
		// "NAME1.jpg".
		String path = null;
		boolean isExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (isExist) {
			String sdcardPath = Environment.getExternalStorageDirectory()
					.toString();
			String cacheDirPath = sdcardPath + CACHE_DIR;
			File file = new File(cacheDirPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			path = cacheDirPath + fileName;
		}
		return path;
	}

	/**
	 * 处理取照片的返回结果
	 * 
	 * @param requestCode
	 *            请求码
	 * @param data
	 *            取出照片的返回值
	 */
	private void handlePickResult(int requestCode, Intent data) {
		if (requestCode == REQUEST_SELECT_PHOTO || requestCode == REQUEST_RESELECT_PHOTO) {
			// 重新选择图片后，已上传的提交按钮恢复可用
			if (requestCode == REQUEST_RESELECT_PHOTO) {
				// Only a commit button that already holds an uploaded URL is re-enabled and
				// relabelled, so the newly chosen picture can be uploaded over it.
				if (chosenButtonId == IdRes.btn_choose_pic1) {
					if (btnCommitPic1.getTag() != null) {
						btnCommitPic1.setEnabled(true);
						btnCommitPic1.setText(activity.getResources().getString(
								ResString.account_upload_photo_newest));
					}
				} else if (chosenButtonId == IdRes.btn_choose_pic2) {
					if (btnCommitPic2.getTag() != null) {
						btnCommitPic2.setEnabled(true);
						btnCommitPic2.setText(activity.getResources().getString(
								ResString.account_upload_photo_newest));
					}
				} else if (chosenButtonId == IdRes.btn_choose_pic3) {
					if (btnCommitPic3.getTag() != null) {
						btnCommitPic3.setEnabled(true);
						btnCommitPic3.setText(activity.getResources().getString(
								ResString.account_upload_photo_newest));
					}
				} 
			}
			// The picker returns either the literal "takePhoto", meaning the user asked for the
			// camera, or the path of a chosen picture.
			photoPath = data.getStringExtra("takePhoto");
			if (!TextUtils.isEmpty(photoPath)) {
				if ("takePhoto".equals(photoPath)) {
					if (chosenButtonId == IdRes.btn_choose_pic1) {
						takePhoto(picNames[0]);
					} else if (chosenButtonId == IdRes.btn_choose_pic2) {
						takePhoto(picNames[1]);
					} else if (chosenButtonId == IdRes.btn_choose_pic3){
						takePhoto(picNames[2]);
					}
				} else {
					bindPicToButton(chosenButtonId);
				}
			}
		} else if (requestCode == REQUEST_TAKE_PHOTO) {
			// The camera writes to the file path set in takePhoto, so photoPath already points at
			// the new picture.
			bindPicToButton(chosenButtonId);
		}
	}

	/**
	 * 将选择的图片绑定到按钮上，改变按钮状态,以便查看照片 同时配置提交按钮，上传照片
	 * 
	 * @param id
	 *            Button的ID
	 */
	public void bindPicToButton(int id) {
		// The same path cannot be bound to two slots; localPics maps each slot's picNames entry to
		// its chosen path.
		if (localPics.containsValue(photoPath)) {
			showCusToast("请不要选择重复图片！");
		} else {
			if (id == IdRes.btn_choose_pic1) {
				localPics.put(picNames[0], photoPath);
				btnCommitPic1.setTag(null);
			} else if (id == IdRes.btn_choose_pic2) {
				localPics.put(picNames[1], photoPath);
				btnCommitPic2.setTag(null);
			} else if (id == IdRes.btn_choose_pic3) {
				localPics.put(picNames[2], photoPath);
				btnCommitPic3.setTag(null);
			}
			
			// 选择好照片以后，点选照片，需要进入点击图片放大显示
			if (id > 0) {
				Button button = (Button) findViewById(id);
				if (button != null) {
					button.setTag(photoPath);
					button.setText(activity.getResources().getString(
							ResString.account_upload_photo_select_look));
				}
			}
		}
	}

	private Button btnChoosePic1, btnChoosePic2, btnChoosePic3;

	// 上传身份证正面照片，反面照片、以及手持身份证半身照
	private Button btnCommitPic1, btnCommitPic2, btnCommitPic3;

	/**
	 * buttonId is the commit button that gets relabelled, disabled and tagged with the picture URL
	 * when the upload succeeds.
	 */
	class UploadPicTask extends AsyncTask<String, Void, CommonResponse<QDStringMessage>> {
		private int buttonId;

		public UploadPicTask(int id) {
			buttonId = id;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the upload; handleUploadResponse hides the dialog
			// again.
			showNetLoadingProgressDialog("正在上传，请稍候...");
		}

		@Override
		protected CommonResponse<QDStringMessage> doInBackground(String... params) {
			return uploadPic(params);
		}

		@Override
		protected void onPostExecute(CommonResponse<QDStringMessage> result) {
			handleUploadResponse(result);
		}

		protected CommonResponse<QDStringMessage> uploadPic(String... params) {
			return new UserService(PersonalHGSOnlineAccountApplyActivity.this.activity).uploadHnIdCard(params[0], params[1], params[2]);
		}

		protected void handleUploadResponse(CommonResponse<QDStringMessage> result) {
			hideNetLoadingProgressDialog();
			// A null response only hides the progress dialog; no message is shown.
			if (result != null) {
				if (result.isSuccess()) {
					// 上传成功后设置按钮文字，并将图片路径存入按钮中
					if (buttonId > 0) {
						Button btn = (Button) findViewById(buttonId);
						if (btn != null) {
							btn.setText(activity.getResources().getString(
									ResString.account_upload_photo_commit));
							// Disabled so the same picture is not uploaded twice; choosing a new
							// picture through reupload enables it again.
							btn.setEnabled(false);
							
							QDStringMessage qdMsg = result
									.getData();
							if(qdMsg!=null){
								// This URL is what the next click sends as pic1, pic2 or pic4; if
								// the response has no data, the tag stays unchanged.
								btn.setTag(qdMsg.getPic_url());
							}
						}
					}
					showCusToast("上传成功！");
				} else {
					showCusToast(result.getErrorInfo());
				}
			}
		}
	}

	/**
	 * The response is a raw JSON string rather than a parsed response object.
	 */
	class SubmitTask extends AsyncTask<Map<String, String>, Void, String> {
		@Override
		protected void onPreExecute() {
			showNetLoadingProgressDialog("正在提交....");
		}

		@Override
		protected String doInBackground(Map<String, String>... params) {
			return submitApply(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleSubmitResponse(result);
		}

		protected String submitApply(Map<String, String>... params) {
			return new UserService(activity).submitHnForm(params[0]);
		}

		protected void handleSubmitResponse(String result) {
			PersonalHGSOnlineAccountApplyActivity.this.hideNetLoadingProgressDialog();
			if (!TextUtils.isEmpty(result)) {
				try {
					JSONObject json = new JSONObject(result);
					// A missing "success" key counts as failure, and then the "errorInfo" text is
					// shown; a JSONException is only printed, after the progress dialog has been
					// hidden.
					boolean success = JsonUtils.optBoolean(json, "success", false);
					if (success) {
						Intent intent = new Intent(activity,
								PersonalHGSOnlineAccountSuccessActivity.class);
						if (extras != null) {
							intent.putExtra("userName", extras.getString("userName"));
						}
						// Started with REQUEST_APPLY_SUCCESS so that onActivityResult closes this
						// screen when the success screen returns OK.
						activity.startActivityForResult(intent, REQUEST_APPLY_SUCCESS);
					} else {
						String msg = JsonUtils.optString(json, "errorInfo", "");
						showCusToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showCusToast("提交失败，请稍后再试");
			}
		}
	}

	/**
	 * Stores the loaded list in the cusBankList field and returns null, with no onPostExecute, so
	 * nothing on screen changes when it finishes.
	 */
	class CusBankTask extends AsyncTask<Void, Void, CommonResponse4List<BankInfo>> {
		@Override
		protected CommonResponse4List<BankInfo> doInBackground(Void... params) {
			return fetchCusBanks(params);
		}

		protected CommonResponse4List<BankInfo> fetchCusBanks(Void... params) {
			CommonResponse4List<BankInfo> msg = NewsDataHelper
					.loadHnCusBanks(PersonalHGSOnlineAccountApplyActivity.this.activity);
			if (msg != null && msg.isSuccess()) {
				cusBankList = msg.getData();
			}
			return null;
		}
	}

	/**
	 * The sign-up type is captured when the task is created, and the loaded list replaces
	 * bankNameList only on a successful response.
	 */
	class BankNameTask extends AsyncTask<Void, Void, CommonResponse4List<BankInfo>> {
		private String cusBank;

		public BankNameTask(String cusBank) {
			this.cusBank = cusBank;
		}

		@Override
		protected CommonResponse4List<BankInfo> doInBackground(Void... params) {
			return fetchBankNames(params);
		}

		protected CommonResponse4List<BankInfo> fetchBankNames(Void... params) {
			CommonResponse4List<BankInfo> msg = NewsDataHelper
					.loadBankNames(PersonalHGSOnlineAccountApplyActivity.this.activity, cusBank);
			if (msg != null && msg.isSuccess()) {
				bankNameList = msg.getData();
			}
			return null;
		}
	}
	
	/**
	 * Deletes only regular files directly inside the cache directory, so the camera photos do not
	 * outlive the screen; subdirectories are left in place.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 删除临时图片
		File dir = Environment.getExternalStorageDirectory();
		String sdcardPath = dir.toString();
		String cacheDirPath = sdcardPath + CACHE_DIR;
		File file = new File(cacheDirPath);
		if (file.exists() && file.isDirectory()) {
			File[] tmp = file.listFiles();
			for (int j = 0; j < tmp.length; j++) {
				if (tmp[j].isFile()) {
					tmp[j].delete();
				}
			}
		}
	}
}
