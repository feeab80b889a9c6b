/*
 * Holds the province and city lists of an open-account form and turns each list into a chooser
 * dialog. LoadProvincesTask and LoadCitiesTask fill provinceList and cityList on the UI thread,
 * and only on a successful response, so a failed load leaves the old list, or null, in place.
 * chooseProvince starts the province load again while that list is missing. Subclasses supply the
 * listeners that act on a choice and start the city load.
 */
package me.gold.day.android.ui.open_account;

import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.calrenor.day.entity.city.CityModel;
import cn.calrenor.day.entity.city.ProvinceModel;
import cn.calrenor.day.entity.response.CommonResponse4List;

import java.util.List;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.service.NewsDataHelper;

/**
 * An open-account form where a province and then one of its cities are chosen: the two lists (the
 * cities are those of the chosen province, which its province listener loads) and their choosers.
 */
abstract class ProvinceCityFormActivity extends BaseActivity {

    /**
     * Both lists are read by subclasses; null or empty means not loaded yet.
     */
    List<ProvinceModel> provinceList;
    List<CityModel> cityList;

    /** The provinces to choose from; while they are not there yet, says so and loads them again. */
    void chooseProvince(DialogInterface.OnClickListener listener) {
        if (provinceList == null || provinceList.isEmpty()) {
            showCusToast("正在获取省份列表，请稍候");
            new LoadProvincesTask().execute();
            return;
        }
        // Names keep list order, so choice i stands for provinceList.get(i).
        String[] names = new String[provinceList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinceList.get(i).getProvinceName();
        }
        OpenForms.choose(this, "选择所在省份", names, listener);
    }

    /** The chosen province's cities to choose from; none yet: the province comes first. */
    void chooseCity(DialogInterface.OnClickListener listener) {
        if (cityList == null || cityList.isEmpty()) {
            showCusToast("请先选择所在省份");
            return;
        }
        // Same order rule: choice i stands for cityList.get(i).
        String[] names = new String[cityList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cityList.get(i).getCityName();
        }
        OpenForms.choose(this, "选择所在城市", names, listener);
    }

    class LoadProvincesTask extends AsyncTask<Void, Void, CommonResponse4List<ProvinceModel>> {
        @Override
        protected CommonResponse4List<ProvinceModel> doInBackground(Void... params) {
            return NewsDataHelper.loadProvinces(context);
        }

        @Override
        protected void onPostExecute(CommonResponse4List<ProvinceModel> response) {
            if (response != null && response.isSuccess()) {
                provinceList = response.getData();
            }
        }
    }

    class LoadCitiesTask extends AsyncTask<ProvinceModel, Void, CommonResponse4List<CityModel>> {
        @Override
        protected CommonResponse4List<CityModel> doInBackground(ProvinceModel... params) {
            return NewsDataHelper.loadCities(context, params[0]);
        }

        @Override
        protected void onPostExecute(CommonResponse4List<CityModel> response) {
            // A new list replaces the previous cities only when the response succeeds.
            if (response != null && response.isSuccess()) {
                cityList = response.getData();
            }
        }
    }
}
