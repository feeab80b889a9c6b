/*
 * Fetches the list of class-room types. In the background it builds the base API parameters, signs
 * them, adds the signature as "auth", posts the form and parses the JSON into a list response. On
 * the UI thread it passes a non-empty list to showClassRooms or shows the server's error text as a
 * toast. Any exception during the request or parsing is printed and yields null, which
 * onPostExecute ignores.
 */
package me.gold.day.android.ui;

import android.os.AsyncTask;

import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.http.HttpClient;

import java.util.Map;

import me.gold.day.android.entity.ClassRoom;
import me.gold.day.android.service.ApiParams;

class LoadClassRoomTask extends AsyncTask<Void, Void, CommonResponse4List<ClassRoom>> {
    final ClassRoomActivity activity;

    LoadClassRoomTask(ClassRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected CommonResponse4List<ClassRoom> doInBackground(Void... params) {
        CommonResponse4List<ClassRoom> entity = null;
        try {

            Map<String, String> paramMap = ApiParams.buildBaseParams(activity.context);

            // The signature is computed before "auth" is added, so it covers only the base
            // parameters.
            String sign = ApiParams.signWithAppKey(activity.context, paramMap);

            paramMap.put("auth", sign);

            String result = HttpClient.postForm(paramMap, "http://mobile.api.example/news/v2/classRoom/selectType", null);

            entity = CommonResponse4List.fromJson(result, ClassRoom.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    @Override
    protected void onPostExecute(CommonResponse4List<ClassRoom> response) {
        super.onPostExecute(response);
        if (response != null) {
            if (response.isSuccess()) {
                // A success with a null or empty list shows nothing and leaves the current view
                // unchanged.
                if (response.getData() != null && response.getData().size() > 0) {
                    activity.showClassRooms(response.getData());
                }
            } else {
                if (response.getErrorInfo() != null) {
                    activity.showCusToast(response.getErrorInfo());
                }
            }
        }
    }
}
