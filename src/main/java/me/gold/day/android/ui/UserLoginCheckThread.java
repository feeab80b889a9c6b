/*
 * Asks the server on a background thread whether this app source is authorized, by posting the
 * base API parameters. The reply's success flag is stored in AppConfig under
 * "userLoginCheckSwitch".
 */
package me.gold.day.android.ui;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.CommonResponse;
import me.gold.day.android.service.ApiParams;
import me.gold.day.android.ui.liveroom.common.HttpRequester;
import me.gold.day.android.ui.liveroom.common.LiveLog;

import java.util.Map;

class UserLoginCheckThread extends Thread {
    final LoadingActivity activity;
    UserLoginCheckThread(LoadingActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        try{
            Map<String, String> params = ApiParams.buildBaseParams(activity.activity);
            String userLoginCheckSwitch = HttpRequester.post(activity.activity,
                    "http://mobile.app-host.example/news/app/module/checkAppSourceAuth", params);
            LiveLog.logError(activity.logTag, "getUserLoginCheckSwitch====" + userLoginCheckSwitch);
            // A null reply or a null parsed response leaves the stored flag as it was. Only
            // isSuccess is kept; the data part is ignored.
            if(userLoginCheckSwitch != null){
                CommonResponse<TempObject> response = CommonResponse.fromJson(userLoginCheckSwitch, TempObject.class);
                if(response != null){
                    AppConfig.getInstance(activity.activity).putBoolean("userLoginCheckSwitch",response.isSuccess());
                }
            }
        }catch (Exception e){
            // Any exception, such as a network failure, is printed, and nothing is stored.
            e.printStackTrace();
        }
    }
}
