/*
 * Checks the entered password and, if it is valid, builds and signs the registration request, then
 * runs the owner's RegisterTask with it. The request map combines the base parameters with the
 * device id, phone, a generated nickname, password, SMS code key and code, ad id, market and
 * version code.
 */
package me.gold.day.android.ui.register;

import android.view.View;

import java.util.Map;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.res.R;
import me.gold.day.android.service.ApiParams;
import me.gold.day.android.tools.DeviceUtils;
import me.gold.day.android.ui.liveroom.util.ContentHelper;
import me.gold.day.android.ui.liveroom.util.StringUtils;

class ReginputPwdSubmitListener implements View.OnClickListener {
    final ReginputPwdAct owner;

    ReginputPwdSubmitListener(ReginputPwdAct owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.passwordEdit.getText() == null)
            owner.showCusToast("请输入密码！");
        else {
            String pwd = owner.passwordEdit.getText().toString();
            if ((pwd == null) || (pwd.trim().length() == 0))
                owner.showCusToast("请输入密码！");
            else if (!ContentHelper.isValidPassword(pwd))
                owner.showCusToast("密码必须为6-16个字符！");
            else {
                // make sure a device id exists before it is sent as udid
                if (!DeviceUtils.isInitialized()) {
                    DeviceUtils.init(owner.activity);
                }
                // If the id is still missing after initialization, init runs again; a null result
                // is then sent as an empty udid.
                if (DeviceUtils.getUdid(owner.activity) == null) {
                    DeviceUtils.init(owner.activity);
                }
                Map params = ApiParams.buildBaseParams(owner.activity);
                params.put("udid", StringUtils.valueOrDefault(DeviceUtils.getUdid(owner.activity), ""));

                params.put("mobile", owner.phone);
                // The nickname defaults to the raw phone; a valid number such as 13812345678
                // becomes 用户5678, built from its last four digits.
                String nickName = owner.phone;
                if (ContentHelper.isPhoneNumber(owner.phone)) {
                    nickName = "用户" + owner.phone.substring(owner.phone.length() - 4, owner.phone.length());
                }
                params.put("nickName", nickName);
                params.put("password", pwd);
                params.put("codeKey", owner.codeKey);
                params.put("code", owner.code);
                params.put("idfa", ContentHelper.getIdfa(owner.activity));

                params.put(owner.getResources().getString(R.string.string_lable_market), AppConfig.getInstance(owner.activity).getMarket());
                params.put(owner.getResources().getString(R.string.string_lable_versionCode), AppConfig.getInstance(owner.activity).getVersionCode());
                // signWithAppKey receives the map after every other field is in place, so auth is
                // the last entry added.
                params.put("auth", ApiParams.signWithAppKey(owner.activity, params));

                // RegisterTask is an inner class of the owner activity, hence the owner.new form;
                // it is started with no arguments.
                owner.new RegisterTask(params).execute(new String[0]);
            }
        }
    }
}
