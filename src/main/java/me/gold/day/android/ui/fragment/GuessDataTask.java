/*
 * Loads one page of guess history for the fragment's product in the background, then applies it to
 * the fragment's list and header views on the UI thread. The task reads and writes the fragment's
 * fields directly. page selects which page is fetched and advances only after a successful,
 * non-empty result, while percentageResponse and totalMoney are filled in the background on page 1
 * and read back in showResult. On page 1 it also settles or records the newest running guess
 * against the hosting activity's candles before returning the list. Each network step has its own
 * catch, so one failure leaves the other steps and the returned response intact.
 */
package me.gold.day.android.ui.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.GuessObject;
import cn.calrenor.day.entity.GuessOrder;
import cn.calrenor.day.entity.GuessStatue;
import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.res.AppResourceIds.IdRes;
import cn.calrenor.day.view.Candle;

import java.util.Date;
import java.util.List;

import me.gold.day.android.adapter.AppConstants;
import me.gold.day.android.service.GuessHelper;
import me.gold.day.android.service.UserService;
import me.gold.day.android.tools.OrderStore;
import me.gold.day.android.ui.GuessUpOrDownActivity;
import me.gold.day.android.ui.liveroom.common.LiveLog;
import me.gold.day.android.ui.liveroom.util.DateUtils;
import me.gold.day.android.ui.liveroom.util.StringUtils;

class GuessDataTask extends AsyncTask {

	/**
	 * Fragment whose page counter, cached responses, adapter and views this task reads and
	 * updates; each run loads the page fragment.page names at that moment.
	 */
	final GuessUpOrDownFragment fragment;

	GuessDataTask(GuessUpOrDownFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The first string is the identifier passed to getGuessList, both for the initial fetch
		// and for any refetch after confirming.
		return loadGuessList((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((CommonResponse4List<GuessObject>) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Page size is fixed at 10. The returned response is what showResult displays, and it is null
	 * if the first fetch threw.
	 */
	protected CommonResponse4List<GuessObject> loadGuessList(String... params) {

		GuessHelper helper = new GuessHelper(fragment.context);

		CommonResponse4List<GuessObject> response = null;
		try {
			response = helper.getGuessList(params[0], fragment.page, 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Percentages and the point balance are fetched only with page 1, because showResult
			// updates the header views only when page is 1.
			if (fragment.page == 1) {
				fragment.percentageResponse = helper.getGuessStatus(
						"http://mobile.service.example/user/guessMarket/selectUpDownPercentage",
						fragment.product.getCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (fragment.page == 1) {
				UserService userService = new UserService(fragment.getActivity());
				UserDao userDao = new UserDao(fragment.getActivity());
				fragment.totalMoney = userService.getPoints(userDao.getUserInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (fragment.page == 1 && response != null && response.isSuccess()) {
				List<GuessObject> list = response.getData();
				if (list != null && list.size() > 0) {
					// The first entry is taken as the newest guess; a startEnd of 1 sends it
					// through the settlement below, and any other value leaves it alone.
					GuessObject latestObject = list.get(0);
					if (latestObject.getStartEnd() == 1) {
						LiveLog.logError(fragment.TAG,
								"latestObject is GUESS_STATUS_RUNING");
						GuessOrder order = new GuessOrder();
						order.setDatatime(latestObject.getDatatime());
						// parseDouble throws on a missing or non-numeric user price; the outer
						// catch then skips the whole settlement and the first response is still
						// returned.
						order.setOpen(Double.parseDouble(latestObject
								.getUserPrice()));
						order.setCode(latestObject.getMarketCode());
						order.setGuessId(latestObject.getGuessId());
						order.setInterval(AppConstants.INTERVAL);
						order.setSource(AppConstants.SOURCE);
						order.setUserIntegral(latestObject.getUserIntegral());
						order.setUpOrDown(latestObject.getGuessMarket());

						List<Candle> klineEntities = ((GuessUpOrDownActivity) fragment.getActivity())
								.getCandles();
						if (klineEntities != null) {
							// Finds the candle whose time equals the guess time; the index stays
							// -1 when none matches.
							int zuoshouIndex = -1;
							for (int i = 0; i < klineEntities.size(); i++) {
								Candle kLineEntity = klineEntities.get(i);
								if (latestObject.getDatatime() == kLineEntity
										.getTime()) {
									zuoshouIndex = i;
									break;
								}
							}

							// the candle before the one the guess was placed on
							zuoshouIndex -= 1;
							// Example: a match at i = 5 gives index 4, so candle 4 is used to
							// confirm. No match (-1 becomes -2), or a match at 0 or 1 (becoming -1
							// or 0), fails this test and takes the else branch, which saves and
							// submits the order through OrderStore instead of confirming here.
							if (zuoshouIndex >= 1 && zuoshouIndex < klineEntities.size()) {
								OrderStore.saveOrder(fragment.context, order);
								{
									Candle zuoshouKLineEntity = klineEntities
											.get(zuoshouIndex);
									double nextOpen = zuoshouKLineEntity
											.getOpen();
									LiveLog.logError(
											fragment.TAG,
											"getZuoShou="
													+ zuoshouKLineEntity
															.getClose()
													+ " nextOpen=" + nextOpen);
									// The result sent is 1 when that candle's open is below its
									// close, the guess's own direction when they are equal, and 0
									// otherwise; for example, open 1200.5 and close 1201.0 give 1.
									int confirmOrderId = 0;
									if (nextOpen < zuoshouKLineEntity.getClose()) {
										confirmOrderId = 1;
									} else if (nextOpen == zuoshouKLineEntity
											.getClose()) {
										confirmOrderId = latestObject
												.getGuessMarket();
									}
									helper.confirmGuess(
											"http://mobile.service.example/user/guessMarket/insertMarket",
											"" + latestObject.getGuessId(),
											confirmOrderId, "" + nextOpen);
									// Refetched after confirming, so the returned list,
									// percentages and balance include the settled guess.
									response = helper.getGuessList(params[0],
											fragment.page, 10);
									fragment.percentageResponse = helper
											.getGuessStatus(
													"http://mobile.service.example/user/guessMarket/selectUpDownPercentage",
													fragment.product.getCode());
									// Both header values are overwritten so that showResult
									// displays the figures after confirmation.
									fragment.totalMoney = new UserService(fragment.getActivity())
											.getPoints(new UserDao(fragment.getActivity()).getUserInfo());
								}
							} else {
								OrderStore.saveOrder(fragment.context, order);
								OrderStore.submitOrder(fragment.context, order);
							}
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Runs on the UI thread through onPostExecute.
	 */
	protected void showResult(CommonResponse4List<GuessObject> response) {
		super.onPostExecute(response);

		// Stops when the fragment is no longer in its activity, since every step below touches its
		// views or getActivity().
		if (!fragment.isAdded() || fragment.isDetached()) {
			return;
		}

		// Both pull states are ended, whichever direction started the load.
		fragment.listView.onPullDownRefreshComplete();
		fragment.listView.onPullUpRefreshComplete();
		long timeStamp = System.currentTimeMillis();
		fragment.listView.setLastUpdatedLabel(DateUtils.format(
				new Date(timeStamp), "yyyy-MM-dd HH:mm"));

		if (fragment.page == 1) {
			// 显示总额
			if (!TextUtils.isEmpty(fragment.totalMoney)) {
				LiveLog.logError(fragment.TAG, "set tv_toalMoney");
				TextView tv_toalMoney = (TextView) fragment
						.findView(IdRes.tv_toalMoney);
				if (tv_toalMoney != null) {
					tv_toalMoney.setText(fragment.totalMoney);
				}
			}

			// parseDouble on the rates can throw; the catch keeps the list update below running.
			try {
				if (fragment.percentageResponse != null
						&& fragment.percentageResponse.isSuccess()
						&& fragment.percentageResponse.getData() != null) {

					LiveLog.logError(fragment.TAG, "set statueCommonResponse");
					GuessStatue statueCommonResponse = fragment.percentageResponse.getData();
					TextView tv_percent_up = (TextView) fragment.getActivity()
							.findViewById(IdRes.tv_percent_up);
					if (tv_percent_up != null) {
						tv_percent_up.setText(
								Double.parseDouble((statueCommonResponse
										.getUpRate())) + "%");
					}
					TextView tv_percent_down = (TextView) fragment
							.getActivity().findViewById(IdRes.tv_percent_down);
					if (tv_percent_down != null) {
						tv_percent_down.setText(
								Double.parseDouble((statueCommonResponse
										.getDownRate())) + "%");
					}
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			if (response != null && response.isSuccess()) {
				List<GuessObject> list = response.getData();
				// An empty first page returns here, so the adapter is neither extended nor
				// notified and page stays at 1.
				if (list == null || list.size() == 0) {
					if (fragment.page == 1) {
						fragment.showToast("暂无历史记录！");
					}

					return;
				}

				LiveLog.logError(fragment.TAG, "set laste GuessObject");
				GuessObject latestObject = list.get(0);
				TextView tv_toalMoney = (TextView) fragment
						.findView(IdRes.tv_toalMoney);
				TextView tv_guesspost = (TextView) fragment
						.findView(IdRes.tv_guesspost);
				// For a running newest guess, the odds come from the second entry and the marker
				// is chosen by guessMarket: 1 selects the up view, any other value the down view.
				// Otherwise the newest entry's odds are shown and both markers are cleared.
				if (latestObject.getStartEnd() == 1) {
					try {
						if (list.size() > 1 && tv_guesspost != null) {
							tv_guesspost.setText(StringUtils.valueOrDefault(
									list.get(1).getUserOdds(), "--"));
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					if (latestObject.getGuessMarket() == 1) {
						View view_percent_up = fragment.getActivity()
								.findViewById(IdRes.view_percent_up);
						if (view_percent_up != null) {
							view_percent_up.setSelected(true);
						}
					} else {
						View view_percent_down = fragment.getActivity()
								.findViewById(IdRes.view_percent_down);
						if (view_percent_down != null) {
							view_percent_down.setSelected(true);
						}
					}
				} else {
					if (tv_guesspost != null) {
						tv_guesspost.setText(StringUtils.valueOrDefault(
								latestObject.getUserOdds(), "--"));
					}

					View view_percent_up = fragment.getActivity().findViewById(
							IdRes.view_percent_up);
					if (view_percent_up != null) {
						view_percent_up.setSelected(false);
					}

					View view_percent_down = fragment.getActivity()
							.findViewById(IdRes.view_percent_down);
					if (view_percent_down != null) {
						view_percent_down.setSelected(false);
					}
				}

			}
		}

		if (response != null && response.isSuccess()) {
			List<GuessObject> list = response.getData();

			// A later page that comes back empty ends paging with a toast and leaves page
			// unchanged, so the next pull asks for the same page again.
			if (fragment.page > 1 && (list == null || list.size() == 0)) {
				fragment.showToast("没有更多数据！");
				return;
			}
			// Advanced before filtering, so a page counts as consumed even when none of its items
			// match the product.
			fragment.page++;

			// Only entries whose market code equals the product's code reach the adapter.
			for (GuessObject item : list) {
				if (fragment.product.getCode().equals(item.getMarketCode())) {
					fragment.adapter.add(item);
				}
			}
		} else if (response != null && response.getErrorInfo() != null
				&& response.getErrorInfo().trim().length() > 0) {
			fragment.showToast(response.getErrorInfo());
		}
		// Reached on both the success and failure paths, except after the early returns above.
		fragment.adapter.notifyDataSetChanged();
	}
}
