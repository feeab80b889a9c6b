/*
 * Handles taps on the two path buttons and the introduce text. For a path button it first requires
 * a logged-in user. It then picks a cycle length, resizes the chart's sticks so that cycle fits
 * the plot width, and applies the path. When there are fewer sticks than the cycle and the current
 * product has a relation entry, it shows a confirm dialog first. That dialog's two listeners
 * either open the related product's standard detail or apply the path anyway. Clicks that pass the
 * login check end by clearing the chart's static popup flag.
 */
package me.gold.day.android.ui.fragment.kline;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.res.R;
import cn.calrenor.day.view.view.UnionCandleStickChart;

import me.gold.day.android.entity.TjxRelationItem;
import me.gold.day.android.quote.QuoteConfig;
import me.gold.day.android.tools.DialogHelper;
import me.gold.day.android.ui.LoginFloatActivity;

/**
 * 波神路径 点击事件
 */
class BoshenPathClickListener implements View.OnClickListener {

    /**
     * Fragment that supplies the activity, chart, stick data and cycle values; the dialog
     * listeners also reach it through this field.
     */
    final KlineFragment host;

    BoshenPathClickListener(KlineFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_boshen_path_ase || v.getId() == R.id.btn_boshen_path_dec) {
            UserDao userDao = new UserDao(host.activity);
            boolean result = userDao.isLoggedIn();
            // Without a login the login screen opens and the method returns early, so the popup
            // flag at the end is left as it was.
            if (!result) {
                Intent intent = new Intent(host.activity, LoginFloatActivity.class);
                host.activity.startActivity(intent);
                return;
            }

            // The cycle defaults to 60, and the host's cycle replaces it only when more than 60
            // sticks exist and the cycle for the pressed button is positive. For example, 200
            // sticks with upCycle 90 on the ascending button gives 90, while 50 sticks keeps 60.
            int upDown = 60;
            if (host.stickData.size() > 60) {
                if (v.getId() == R.id.btn_boshen_path_ase && host.upCycle > 0) {
                    upDown = host.upCycle;
                }
                else if (v.getId() == R.id.btn_boshen_path_dec && host.downCycle > 0) {
                    upDown = host.downCycle;
                }

            }
            // The check view's tag must hold text that parses as a float; it is the factor passed
            // to the fit calculation.
            final float f = Float.valueOf(host.boshenCheck.getTag().toString());
            final float plotWidth = host.mainChart.getPlotWidth();
            float fitWidth = host.shrinkToFit(plotWidth, f, upDown);
            // Width and cycle are set before the data-size check, so the direct apply and both
            // dialog choices work on the resized chart.
            host.mainChart.setStickWidth(fitWidth);
            host.mainChart.setBoshenCycle(upDown);
            if (host.stickData.size() < upDown) {// 天玑线计算，判断Stick数量，不够则提示，引导到标准详情
                Optional optional = host.activity.getOptional();
                if (optional != null) {
                    // Only products listed in the relation map get the warning dialog; any other
                    // product, or no product, applies the path directly even with short data.
                    if (QuoteConfig.tjxRelations.containsKey(optional.getProductCode())) {
                        TjxRelationItem relationItem = QuoteConfig.tjxRelations.get(optional.getProductCode());
                        String jump_Code_Name = relationItem.getJump_Code_Name();
                        String jump_Code = relationItem.getJump_Code();
                        String jump_Excode = relationItem.getJump_Excode();
                        // The first listener opens the related product's standard detail, and the
                        // second applies the path with the current data; both keep the pressed
                        // view so the button type survives.
                        DialogHelper
                                .createConfirmDialog(host.activity,
                                        "当前数据太少，可能导致天玑线不准，可参考" + jump_Code_Name,
                                        new StandardDetailClickListener(this, jump_Code, v, jump_Excode),
                                        new RedrawClickListener(this, v))
                                .show();
                    } else {
                        host.applyBoshen(v);
                    }
                } else {
                    host.applyBoshen(v);
                }

            } else {
                host.applyBoshen(v);
            }

        } else if (v.getId() == R.id.txt_boshen_introduce) {
            Toast.makeText(host.activity, "introduce", Toast.LENGTH_SHORT).show();
        }
        UnionCandleStickChart.popupShowing = false;
    }


}
