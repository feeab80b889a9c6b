/*
 * Confirmation dialog for closing one trading position. onCreate fills in the title and count,
 * wires up both buttons, and starts LoadPositionTask to fetch the hold price and the fee. On
 * confirm, ClosePositionTask sends the close request in the background and, on success, notifies
 * the static ClosePositionListener once. Both tasks read the dialog's fields, so only the full
 * constructor gives them data.
 */
package com.prinono.gensee.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.res.R;
import cn.calrenor.day.util.NumberUtils;

import me.gold.day.android.entity.PingCangEntity;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.liveroom.util.StringUtils;

public class ClosePositionDialog extends Dialog {
	/**
	 * Static, so all instances share it: constructing another dialog replaces it. It is cleared
	 * after the first successful close, so onClosed fires at most once per assignment.
	 */
	private static ClosePositionListener listener;

	public interface ClosePositionListener {
		void onClosed();
	}

	Button cancelButton, confirmButton;
	TextView priceView, countView, feeView, titleView;

	Context context;
	String price, count, direction, positionId, contractCode, title;

	public ClosePositionDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ClosePositionDialog(Context context, int theme, String price, String count, String direction,
			String positionId, String contractCode, String title, ClosePositionListener listener) {
		super(context, theme);
		this.context = context;
		this.price = price;
		this.count = count;
		this.direction = direction;
		this.positionId = positionId;
		this.contractCode = contractCode;
		this.title=title;
		ClosePositionDialog.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);

		cancelButton = (Button) findViewById(R.id.dialog_button_cancel);
		priceView = (TextView) findViewById(R.id.dialoug_price);
		countView = (TextView) findViewById(R.id.dialoug_counts);
		feeView = (TextView) findViewById(R.id.dialoug_fee);
		titleView=(TextView)findViewById(R.id.dialog_title);
		
		titleView.setText(title);
		countView.setText(count);

		cancelButton.setOnClickListener(new ClosePositionCancelListener(this));

		// Started before the confirm button is wired up; its result only fills the price and fee
		// views and never blocks confirming.
		new LoadPositionTask(positionId, contractCode).execute();

		confirmButton = (Button) findViewById(R.id.dialog_button_ok);
		confirmButton.setOnClickListener(new ClosePositionConfirmListener(this));
	}

	class ClosePositionTask extends AsyncTask<Void, Void, CommonResponse<String>> {
		private String positionId;

		public ClosePositionTask(String positionId) {
			this.positionId = positionId;
		}

		/**
		 * Runs off the UI thread; the user info is read from UserDao on each call and sent along
		 * with the position id.
		 */
		protected CommonResponse<String> doInBackground(Void... params) {
			UserService uService = new UserService(context);
			return uService.closeOrder(new UserDao(context).getUserInfo(), positionId);
		}

		protected void onPostExecute(CommonResponse<String> result) {
			// A null response gets a fixed failure message; otherwise the server's own error text
			// is shown.
			if (result == null) {
				Toast.makeText(context, "操作失败，请稍候再试！", Toast.LENGTH_LONG).show();
				return;
			}
			if (result.isSuccess()) {
				Toast.makeText(context, "平仓成功", Toast.LENGTH_LONG).show();
				if (listener != null) {
					listener.onClosed();
					listener = null;
				}
			} else if (!result.isSuccess()) {
				Toast.makeText(context, result.getErrorInfo(), Toast.LENGTH_LONG).show();
			}
		}
	}

	class LoadPositionTask extends AsyncTask<Void, Void, CommonResponse<PingCangEntity>> {
		private String positionId, contractCode;

		public LoadPositionTask(String positionId, String contractCode) {
			this.contractCode = contractCode;
			this.positionId = positionId;
		}

		protected CommonResponse<PingCangEntity> doInBackground(Void... params) {
			UserService uService = new UserService(context);
			return uService.getNewestCommodity(new UserDao(context).getUserInfo(), contractCode);
		}

		protected void onPostExecute(CommonResponse<PingCangEntity> result) {
			// Price and fee are filled only when the response succeeded and carries a non-empty
			// fee string; in every other case they stay blank and a network-error toast is shown.
			if (result != null && result.isSuccess() && result.getData() != null
					&& !TextUtils.isEmpty(result.getData().getFeev())) {
				double fee = Double.parseDouble(result.getData().getFeev());
				// count must parse as an int or this throws; e.g. count "3" and feev "1.5" give a
				// total of 4.5, which is then formatted by NumberUtils.formatPrice.
				double feeTotal = Integer.valueOf(count).intValue() * fee;
				priceView.setText(StringUtils.valueOrDefault(result.getData().getHoldPrice(), ""));
				feeView.setText(StringUtils.valueOrDefault(NumberUtils.formatPrice(feeTotal), ""));
			} else {
				Toast.makeText(context, "网络异常！", Toast.LENGTH_LONG).show();
			}
		}
	}
}
