/*
 * Fetches the guess list from GuessHelper in the background, using params[0]. When the first entry
 * is still open, it saves that entry as a GuessOrder and submits an up or down answer taken from
 * the loaded candles. checkLatestGuess does all the work on the worker thread and always returns
 * null, so onPostExecute and handleResult receive null.
 */
package me.gold.day.android.tools;

import android.content.Context;
import android.os.AsyncTask;

import cn.calrenor.day.entity.GuessObject;
import cn.calrenor.day.entity.GuessOrder;
import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.view.Candle;

import java.util.List;

import me.gold.day.android.adapter.AppConstants;
import me.gold.day.android.quote.QuoteLoader;
import me.gold.day.android.service.GuessHelper;
import me.gold.day.android.ui.liveroom.common.LiveLog;

final class GuessLatestTask extends AsyncTask
{
	final Context context;

	GuessLatestTask(Context context)
	{
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		return checkLatestGuess((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		handleResult((CommonResponse4List<GuessObject>) result);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	protected CommonResponse4List<GuessObject> checkLatestGuess(String... params)
	{
		try
		{
			GuessHelper gh = new GuessHelper(context);
			CommonResponse4List<GuessObject> resp = null;
			try
			{
				resp = gh.getGuessList(params[0], 1, 10);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (resp != null && resp.isSuccess())
			{
				List<GuessObject> list = resp.getData();
				if (list != null && list.size() > 0)
				{
					GuessObject latestObject = list.get(0);
					// Only an entry whose getStartEnd() equals 1 is processed. Any other entry, an
					// empty list or a failed response ends with nothing saved.
					if (latestObject.getStartEnd() == 1)
					{
						LiveLog
								.logError(GuessUtils.TAG, "latestObject is GUESS_STATUS_RUNING");
						// 保存竞猜结果
						GuessOrder order = new GuessOrder();
						order.setDatatime(latestObject.getDatatime());
						// A user price that is not a number throws here, and the outer catch skips
						// both saving and submitting.
						order.setOpen(Double.parseDouble(latestObject.getUserPrice()));
						order.setCode(latestObject.getMarketCode());
						order.setGuessId(latestObject.getGuessId());
						order.setInterval(AppConstants.INTERVAL);
						order.setSource(AppConstants.SOURCE);
						order.setUserIntegral(latestObject.getUserIntegral());
						order.setUpOrDown(latestObject.getGuessMarket());
						List<Candle> candles = QuoteLoader.loadKlines(AppConstants.SOURCE,
								AppConstants.CODE,
								AppConstants.INTERVAL);
						if (candles != null)
						{
							LiveLog.logError(GuessUtils.TAG,
									"0=" + candles.get(0).getDate() + "1="
											+ candles.get(1).getDate());
							int findInd = -1;
							for (int ind = 0, len = candles.size(); ind < len; ind++)
							{
								Candle c = candles.get(ind);
								if (latestObject.getDatatime() == c.getTime())
								{
									findInd = ind;
									break;
								}
							}
							// The candle used is the one just before the candle whose time matches
							// the guess. Example: a match at index 5 uses candle 4. A match at
							// index 0 or 1, or no match (-1 becomes -2), fails the check below,
							// and nothing is saved or sent.
							findInd--;
							if (findInd >= 1 && findInd < candles.size())
							{
								// The order is stored before confirmGuess, so it stays saved even
								// if the submission throws.
								OrderStore.saveOrder(context, order);
								// 提交竞猜答案
								Candle c = candles.get(findInd);
								double nextOpen = c.getOpen();
								LiveLog.logError(GuessUtils.TAG, "getZuoShou=" + c.getClose()
										+ " nextOpen=" + nextOpen);
								// Example: with close 10.0, an open of 9.5 gives 1 and an open of
								// 10.5 gives 0. An open equal to the close repeats the user's own
								// guess.
								int upOrDown = 0;
								if (nextOpen < c.getClose())
								{
									upOrDown = 1;
								}
								else if (nextOpen == c.getClose())
								{
									upOrDown = latestObject.getGuessMarket();
								}
								gh.confirmGuess("http://mobile.quotes.example/user/guessMarket/insertMarket",
										latestObject.getGuessId() + "", 
										upOrDown, 
										nextOpen + "");
							}
						}
						return null;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	protected void handleResult(CommonResponse4List<GuessObject> result)
	{
		super.onPostExecute(result);
	}
}
