/*
 * Checks the signed-in user's type-3 subscriptions off the main thread and posts a notification
 * for each new candle signal. checkSubscriptions fetches the subscription list from the server,
 * loads 60-minute k-lines for each subKey, adds KDJ and BOLL indicators, and asks the receiver for
 * oscillation and trend signals. Each signal found becomes a Subscribe entry. notifySubscriptions
 * then runs on the main thread and compares each entry's candle time with the time saved in
 * LocalStore under "subKey|dkType". It notifies only when that time has changed, so LocalStore is
 * the state shared between runs.
 */
package me.gold.day.android.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.OptionalDao;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.entity.Subscribe;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.http.HttpClient;
import cn.calrenor.day.view.Candle;
import cn.calrenor.day.view.IndicatorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.gold.day.android.quote.QuoteLoader;
import me.gold.day.android.service.ApiParams;
import me.gold.day.android.service.UserService;
import me.gold.day.android.tools.LocalStore;
import me.gold.day.android.ui.LoadDataActivity;
import me.gold.day.android.ui.ProductDetailActivity;
import me.gold.day.android.ui.liveroom.common.LiveLog;
import me.gold.day.android.ui.liveroom.util.StringUtils;

class SubscribeAlertTask extends AsyncTask {

  /**
   * Supplies the log tag, both signal detectors and showNotification.
   */
  final AlarmReceiver receiver;
  /**
   * Used for the DAOs, the API parameters, AppConfig and LocalStore.
   */
  final Context context;

  SubscribeAlertTask(AlarmReceiver receiver, Context context) {
    super();
    this.receiver = receiver;
    this.context = context;
  }

  @Override
  protected Object doInBackground(Object[] params)
  {
    return checkSubscriptions((String[])params);
  }

  @Override
  protected void onPostExecute(Object result) {
    // A null result means there is no user or user id, the request failed, or the list came back
    // empty; notifySubscriptions treats null as empty.
    notifySubscriptions((List)result);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  protected List<Subscribe> checkSubscriptions(String... args)
  {
    // On an exception the catch below still returns this list, so entries added before the failure
    // are kept.
    List result = new ArrayList();
    try {
      UserDao userDao = new UserDao(context);
      UserInfo userInfo = userDao.getUserInfo();

      if (userInfo != null) {
        if (!TextUtils.isEmpty(userInfo.getUserId())) {
          Map params = ApiParams.buildBaseParams(context);
          ((Map)params).put("userId", userInfo.getUserId());
          ((Map)params).put("subConType", "3");
          // The signature is computed before "auth" is added, so it covers every parameter except
          // itself.
          String dklastePosition = ApiParams.signWithAppKey(context, (Map)params);
          ((Map)params).put("auth", dklastePosition);

          String resStr = HttpClient.postForm((Map)params, "http://api.example/user/subscribe/list", null);
          LiveLog.logError(this.receiver.tag, "resStr=" + resStr);

          CommonResponse4List resObject = CommonResponse4List.fromJson(resStr, 
            Subscribe.class);

          if ((resObject != null) && (resObject.isSuccess()))
          {
            List dkType = resObject.getData();
            // An empty list means nothing is subscribed, so all saved signal times are cleared and
            // null is returned.
            if ((dkType != null) && (dkType.size() == 0)) {
              LocalStore.clearSubscribeTimes(this.context);

              result = null;
            } else if ((dkType != null) && (dkType.size() >= 0)) {
              for (int i = 0; i < dkType.size(); i++) {
                String subKey = ((Subscribe)dkType.get(i)).getSubKey();
                LiveLog.logError(this.receiver.tag, "subKey ==" + subKey);

                if (subKey == null)
                {
                  continue;
                }
                // A key such as "A|B" gives treaty "A" and stockcode "B"; a key without '|' leaves
                // stockcode null.
                String[] splitParams = subKey.split("\\|");
                String treaty = null;
                String stockcode = null;

                if (splitParams.length > 0) {
                  treaty = splitParams[0];
                }
                if (splitParams.length > 1) {
                  stockcode = splitParams[1];
                }

                CommonResponse resObject1 = new UserService(context).isSubscribed(userInfo, 3, subKey);

                // Only an explicit failure skips the key; a null response still goes on to load
                // data.
                if ((resObject1 != null) && (!resObject1.isSuccess())) {
                  continue;
                }

                LiveLog.logError(this.receiver.tag, "step to get stick data");

                List todata = QuoteLoader.loadKlines(treaty, stockcode, "min60");
                List reversed = new ArrayList();

                // At least 21 hourly bars are needed before indicators are worth computing.
                if ((todata == null) || (todata.size() <= 20)) {
                  continue;
                }

                // copy of the k-line data in reverse order
                for (int todata1 = todata.size() - 1; todata1 >= 0; todata1--) {
                  reversed.add(todata.get(todata1));
                }

                AppConfig configParams = AppConfig.getInstance(this.context);

                // Passes the bars in both orders together with the user's KDJ period and BOLL
                // period and width from AppConfig.
                List candles = IndicatorUtils.attachIndicators(todata, reversed, configParams.getKdjPeriod(), configParams.getBollPeriod(), configParams.getBollWidth());

                // Fewer than 25 indicator candles are treated as too little history for either
                // detector.
                if ((candles == null) || (candles.size() < 25)) {
                  continue;
                }

                // [0] = signal direction, [1] = index of the signalling candle
                int[] dkTypes = this.receiver.findOscillationSignal(this.context, candles);
                // Only a candle index of 2 or more counts as a signal; for example {1, 5} yields a
                // dkType 1 entry with direction 1 and the time, low and high of candle 5.
                if (dkTypes[1] >= 2) {
                  Subscribe data = new Subscribe();
                  data.setDkType(1);
                  data.setSignOritional(dkTypes[0]);
                  data.setIdInt(dkTypes[1]);
                  Candle lastStick = (Candle)candles.get(dkTypes[1]);
                  data.setTimeLong(lastStick.getTime());
                  data.setSubKey(subKey);

                  data.setLow(lastStick.getLow() + "");
                  data.setHigh(lastStick.getHigh() + "");

                  result.add(data);
                }

                // The array is reused for the trend detector, and its entries get dkType 2 so they
                // are tracked apart from oscillation entries.
                dkTypes = this.receiver.findTrendSignal(this.context, candles);
                if (dkTypes[1] >= 2) {
                  Subscribe data = new Subscribe();
                  data.setDkType(2);
                  data.setSignOritional(dkTypes[0]);
                  data.setIdInt(dkTypes[1]);
                  Candle lastStick = (Candle)candles.get(dkTypes[1]);
                  data.setTimeLong(lastStick.getTime());
                  data.setSubKey(subKey);

                  data.setLow(lastStick.getLow() + "");
                  data.setHigh(lastStick.getHigh() + "");

                  result.add(data);
                }
              }
            }
          } else {
            result = null;
          }
        } else {
          result = null;
        }
      } else {
        result = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  protected void notifySubscriptions(List<Subscribe> todata)
  {
    // AsyncTask's own onPostExecute does nothing, so this call has no effect on the result.
    super.onPostExecute(todata);
    try
    {
      if ((todata != null) && (todata.size() != 0)) {
        for (int i = 0; i < todata.size(); i++) {
          Subscribe subdata = (Subscribe)todata.get(i);
          LiveLog.logError(this.receiver.tag, " dklastePosition=" + subdata.getIdInt());
          String subKey = subdata.getSubKey();

          LiveLog.logError(this.receiver.tag, "subKey=" + subKey);

          // The key joins the subKey with dkType, so oscillation and trend signals on the same
          // product each keep their own last candle time.
          long localId = LocalStore.getSubscribeTime(this.context, subKey + "|" + subdata.getDkType());
          long newId = subdata.getTimeLong();
          LiveLog.logError(this.receiver.tag, "localid=" + localId + " newId=" + newId);
          // A signal on the same candle as last time is not notified again; only a different
          // candle time triggers a notification.
          if (localId != newId) {
            // The time is saved before the Optional lookup, so a key with no stored Optional is
            // still marked as handled and is not retried.
            LocalStore.saveSubscribeTime(this.context, subKey + "|" + subdata.getDkType(), newId);
            Optional config = LocalStore.loadOptional(subKey);
            if (config == null) {
              continue;
            }
            LiveLog.logError(this.receiver.tag, "code=" + config.getTreaty());
            OptionalDao dao = new OptionalDao(this.context);
            Optional optional = dao.findByTreaty(StringUtils.valueOrDefault(config.getTreaty(), ""));
            Intent intent = new Intent();

            String message = "";
            String title = "";

            // Products not found in OptionalDao open LoadDataActivity, and known ones open
            // ProductDetailActivity directly.
            if (optional == null)
              intent.setClass(this.context, LoadDataActivity.class);
            else {
              intent.setClass(this.context, ProductDetailActivity.class);
            }
            intent.putExtra("object", config);
            intent.putExtra("code", config.getTreaty());

            // Direction 1 is reported as a bearish signal at the candle's high; any other value is
            // reported as bullish at its low.
            if (subdata.getSignOritional() == 1) {
              message = config.getTitle() + " 于 " + subdata.getHigh() + "出现空头信号";
            }
            else {
              message = config.getTitle() + " 于 " + subdata.getLow() + "出现多头信号";
            }

            // dkType 1 gets the oscillation-version title, and anything else gets the
            // trend-version title.
            if (subdata.getDkType() == 1) {
              title = "天玑线" + "震荡版(点击查看详情)";
            }
            else {
              title = "天玑线" + "趋势版(点击查看详情)";
            }

            // LoadDataActivity reads the key, the message and the title
            intent.putExtra("subKey", subKey);
            intent.putExtra("text", message);
            intent.putExtra("title", title);
            String stringExtra = intent.getStringExtra("code");

            LiveLog.logError(this.receiver.tag, "intent code =" + stringExtra);

            AlarmReceiver.showNotification(this.context, intent, message, title);
          }
        }
      } else {
        // With no signals, all saved times are cleared, so the next signal on any key is always
        // notified even if its candle matches a previous one.
        LocalStore.clearSubscribeTimes(this.context);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
