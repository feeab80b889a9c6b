/*
 * Shows a cash-out screen inside a pull-down ScrollView. It loads the user's bank card data to
 * choose between a bind-card panel and a cash-out panel with the balance, and it submits cash-out
 * requests. onCreateView wraps the inflated layout in a PullToRefreshScrollView, then bindViews
 * finds the inputs, attaches click listeners and starts a BankCardLoadTask; onStart and each
 * pull-down start another one. CashSubmitTask sends amount, deal code and card id, then shows a
 * success or fail dialog. loginPrompted stops an error 12009 from opening the login screen more
 * than once between pull-downs, and DynamicReceiver writes the chosen card into chooseBankView.
 */
package me.gold.day.android.ui.fragment.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.res.AppResourceIds;

import com.prinono.gensee.video.dialog.CashFailDialog;
import com.prinono.gensee.video.dialog.CashSuccessDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.gold.day.android.base.BaseFragment;
import me.gold.day.android.entity.MyBankCardEntity;
import me.gold.day.android.pulltorefresh.PullToRefreshBase;
import me.gold.day.android.pulltorefresh.PullToRefreshScrollView;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.transaction.UserWPLoginActivity;

public class CashObtain extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView>{

	
	Button bindBankButton;
	/**
	 * Set only by DynamicReceiver, from the bankNumber extra.
	 */
	String bankNumber;

	EditText cashMoneyInput;
	TextView balanceView;
	TextView forgetCodeView;
	ImageView cashImage;
	Button obtainCashButton;
	TextView cashText;
	EditText dealCodeInput;
	/**
	 * Created in onCreate, together with an empty bankFilter.
	 */
	DynamicReceiver receiver;
	IntentFilter bankFilter;
	/**
	 * The inflated layout. Each BankCardLoadTask gets it and looks up both panels inside it.
	 */
	View rootView;
	TextView chooseBankView;
	private PullToRefreshScrollView refreshView;
	/**
	 * Formats the label that startRefresh sets.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * True allows one login launch on error code 12009. showBankCard clears it and each pull-down
	 * sets it again.
	 */
	private boolean loginPrompted = true;

	/**
	 * Reloads the card data every time the fragment starts, in addition to the load begun in
	 * bindViews.
	 */
	@Override
	public void onStart() {
		super.onStart();
		//refresh data
		new BankCardLoadTask(rootView).execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bankFilter = new IntentFilter();
		receiver = new DynamicReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The refresh container is made first because the inflated layout is placed inside its
		// ScrollView.
		refreshView = new PullToRefreshScrollView(inflater.getContext());
		rootView = inflater.inflate(AppResourceIds.LayoutRes.obtain_cash_layout, container, false);
		rootView.setOnClickListener(new CashObtainClickListener(this));



		refreshView.getRefreshableView().addView(rootView);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		refreshView.setLayoutParams(lp);
		// The ScrollView lays out its child with FrameLayout params.
		rootView.setLayoutParams(new FrameLayout.LayoutParams(lp));
		// Views are looked up from the ScrollView, which holds rootView, so every id in the layout
		// is reachable.
		bindViews(refreshView.getRefreshableView());
		refreshView.setOnRefreshListener(this);
		
		return refreshView;
	}

	/**
	 * Does nothing before onCreateView has built refreshView. Sets the label to the current time,
	 * then starts the pull animation.
	 */
	public void startRefresh() {
		if(refreshView != null) {
			long current = System.currentTimeMillis();
			refreshView.setLastUpdatedLabel(timeFormat.format(new Date(current)));
			refreshView.doPullRefreshing(true, 20);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		//load again
		new BankCardLoadTask(rootView).execute();
		// Set after the reload is queued; the task's result is handled later on the main thread,
		// where it already sees true.
		loginPrompted = true;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	private void bindViews(View rootView) {
		new BankCardLoadTask(rootView).execute();
		dealCodeInput = (EditText) rootView.findViewById(AppResourceIds.IdRes.deal_code);
		obtainCashButton = (Button) rootView.findViewById(AppResourceIds.IdRes.obtain_cash_btn);
		forgetCodeView = (TextView) rootView.findViewById(AppResourceIds.IdRes.forget_code);
		cashMoneyInput = (EditText) rootView.findViewById(AppResourceIds.IdRes.cash_obtain_money);
		// The phone input type brings up a digit keypad for the amount.
		cashMoneyInput.setInputType(InputType.TYPE_CLASS_PHONE);
		cashImage = (ImageView) rootView.findViewById(AppResourceIds.IdRes.obtain_cash_image);
		forgetCodeView.setOnClickListener(new ForgetPasswordClickListener(this));
		cashText = (TextView) rootView.findViewById(AppResourceIds.IdRes.obtain_cash_text_view);
		
		//bind bank card
		bindBankButton = (Button) rootView.findViewById(AppResourceIds.IdRes.bind_bank_card);
		chooseBankView = (TextView) rootView.findViewById(AppResourceIds.IdRes.choose_bank);
		if(bindBankButton != null) {
			bindBankButton.setOnClickListener(new AddBankCardClickListener(this));
		}
		
		// This view must exist in the layout, because unlike bind_bank_card it is not
		// null-checked.
		rootView.findViewById(AppResourceIds.IdRes.my_bank_card).setOnClickListener(new MyBankCardClickListener(this));

		obtainCashButton.setOnClickListener(new SubmitClickListener(this));

		// Runs at the end of view creation, so refreshView is already set.
		startRefresh();
	}

	/**
	 * Sends one withdrawal for the given amount, deal code and bank card id, and shows a progress
	 * message while it runs.
	 */
	class CashSubmitTask extends AsyncTask<Void, Void, CommonResponse<String>> {
		final CashObtain outer = CashObtain.this;
		String amount;
		String dealCode;
		String bankCardId;
		
		public CashSubmitTask(String amount, String dealCode, String bankCardId) {
			this.amount = amount;
			this.dealCode = dealCode;
			this.bankCardId = bankCardId;
		}

		@Override
		protected void onPreExecute() {
			showProgress("请稍后...");
		}

		@Override
		protected CommonResponse<String> doInBackground(Void... params) {
			return submitCash();
		}

		@Override
		protected void onPostExecute(CommonResponse<String> response) {
			showResult(response);
		}
		
		protected CommonResponse<String> submitCash() {
			UserService userService = new UserService(CashObtain.this.getActivity());
			// The user info is read from UserDao on the background thread, just before the request
			// is sent.
			return userService.outMoney(new UserDao(CashObtain.this.getActivity()).getUserInfo(), bankCardId, dealCode, amount);
		}

		protected void showResult(CommonResponse<String> response) {
			// The progress message is closed before the attach check, so it never stays up after
			// the fragment is gone.
			dismissProgress();
			if (!isAdded()) {
				return;
			}
			if(response != null) {
				if(response.isSuccess()) {
					// The success dialog gets a ReloadOnSuccessListener built from this task.
					CashSuccessDialog dialog = new CashSuccessDialog(getActivity(), AppResourceIds.ResStyle.dialog_default_style, new ReloadOnSuccessListener(this));
					dialog.show();
				}else {
					String msg = response.getErrorInfo();
					// A failure shows the server's error text in a fail dialog.
					CashFailDialog failDialog = new CashFailDialog(getActivity(), AppResourceIds.ResStyle.dialog_default_style, msg);
					failDialog.show();
				}
			}else {
				// A null response gets only a toast, with no dialog.
				showToast("网络连接失败");
			}
		}
		
	}
	/**
	 * Loads the bank card data for the stored user and chooses which panel is shown inside the
	 * given root.
	 */
	class BankCardLoadTask extends AsyncTask<Void, Void, CommonResponse<MyBankCardEntity>> {
		final CashObtain outer = CashObtain.this;
		View root;
		public BankCardLoadTask(View root) {
			this.root = root;
		}

		@Override
		protected CommonResponse<MyBankCardEntity> doInBackground(Void... params) {
			return loadBankCard();
		}

		@Override
		protected void onPostExecute(CommonResponse<MyBankCardEntity> response) {
			showBankCard(response);
		}
		
		protected CommonResponse<MyBankCardEntity> loadBankCard() {
			UserService userService = new UserService(getActivity());
			return userService.getBankCard(new UserDao(getActivity()).getUserInfo());
		}

		protected void showBankCard(CommonResponse<MyBankCardEntity> response) {
			// The pull indicator is closed before the attach check, so it stops even when the
			// fragment is detached.
			refreshView.onPullDownRefreshComplete();
			if (!isAdded()) {
				return;
			}
			View bindView = root.findViewById(AppResourceIds.IdRes.bind_bank_include);
			View cashView = root.findViewById(AppResourceIds.IdRes.cash_obtain);
			// On success, a non-null card list shows the cash-out panel and sets the balance from
			// getMoney, and a null list shows the bind-card panel and leaves the balance alone.
			// For example, three cards lead to the cash panel.
			if(response != null && response.isSuccess()) {
				List<MyBankCardEntity.BanlList> dataList = new ArrayList<MyBankCardEntity.BanlList>();
				dataList = response.getData().getListBank();
				if(dataList != null){
					cashView.setVisibility(View.VISIBLE);
					bindView.setVisibility(View.GONE);
				}else{
					bindView.setVisibility(View.VISIBLE);
					cashView.setVisibility(View.GONE);
				}
				balanceView = (TextView) root.findViewById(AppResourceIds.IdRes.cash_obtain_balance);
				if(balanceView != null && dataList != null){
					balanceView.setText(response.getData().getMoney());
				}
			}else {
				if(response != null) {
					bindView.setVisibility(View.VISIBLE);
					cashView.setVisibility(View.GONE);
					// Error code 12009 opens UserWPLoginActivity at most once until the next
					// pull-down, with a ForecastRetryListener built from this task. Any other
					// error shows its text and the bind panel.
					if("12009".equals(response.getErrorCode())) {
						if(loginPrompted) {
							loginPrompted = false;
							UserWPLoginActivity.launch(getActivity(), new ForecastRetryListener(this));
						}
					}else {
						showToast(response.getErrorInfo());
						bindView.setVisibility(View.VISIBLE);
						cashView.setVisibility(View.GONE);
					}
				}else {
					// With no response at all, only the cash panel is hidden; the bind panel keeps
					// whatever visibility it had.
					showToast(getActivity().getResources().getString(AppResourceIds.ResString.str_operator_fail));
					cashView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Receives the chosen bank card. The intent must carry the bankNumber and name extras.
	 */
	public  class DynamicReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent intent) {
			bankNumber = intent.getStringExtra("bankNumber");
			String bankName = intent.getStringExtra("name");
			// Shows the name, four asterisks and the last four digits; for example, a number
			// ending in 1234 appears as the name followed by ****1234.
			chooseBankView.setText(bankName + "****" + bankNumber.substring(bankNumber.length() - 4, bankNumber.length()));
		}
	}
	List<String> items = new ArrayList<String>();
}
