/*
 * Handles taps on the boshen panel of the K-line chart. Either path button records an analytics
 * event, then checks three things in order: whether the user is logged in, whether the activity's
 * permitted flag is set, and whether there are enough candles for the cycle. If all pass, it draws
 * through fragment.applyBoshen. If the candles are too few, it may instead open a dialog offering
 * a related product's data; that dialog's buttons are KLineStandardDialogListener and
 * RemoveViewListener. The introduce text opens a WebActivity page whose title depends on the
 * configured source id.
 */
package me.gold.day.android.ui.fragment.kline;

import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.view.view.UnionCandleStickChart;

import me.gold.day.android.entity.TjxRelationItem;
import me.gold.day.android.quote.QuoteConfig;
import me.gold.day.android.tools.DialogHelper;
import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.LoginFloatActivity;
import me.gold.day.android.ui.WebActivity;

class KLineBoshenClickListener implements View.OnClickListener {
    /**
     * Package-visible because KLineStandardDialogListener and RemoveViewListener reach the
     * fragment through this listener.
     */
    final KlineFragment fragment;

    KLineBoshenClickListener(KlineFragment klineFragment) {
        this.fragment = klineFragment;
    }

    @Override
    public void onClick(View v) {
        String interval;
        boolean loggedIn;
        // Both path buttons share one flow. The view id only picks the event labels here, and it
        // picks the line type later in KLineStandardDialogListener.
        if (v.getId() == AppResourceIds.IdRes.btn_boshen_path_ase || v.getId() == AppResourceIds.IdRes.btn_boshen_path_dec) {
            // The interval argument is used here only as the label of the analytics events.
            interval = fragment.getArguments().getString("interval");
            if (v.getId() == AppResourceIds.IdRes.btn_boshen_path_ase) {
                // The "_All" events are recorded before the login check, so they count every tap.
                // The "_Login" events below count only taps by logged-in users.
                UmengStats.onEventWithLabel(fragment.activity, "Tianjixian_CrossScreen_Up_All", interval);
            } else if (v.getId() == AppResourceIds.IdRes.btn_boshen_path_dec) {
                UmengStats.onEventWithLabel(fragment.activity, "Tianjixian_CrossScreen_Down_All", interval);
            }
            // A new UserDao is built on each tap, so the login state is read fresh every time.
            loggedIn = new UserDao(fragment.activity).isLoggedIn();
            if (!loggedIn) {
                // Returns without drawing, so the user has to tap the button again after logging
                // in.
                fragment.activity.startActivity(new Intent(fragment.activity, LoginFloatActivity.class));
                return;
            }
            if (v.getId() == AppResourceIds.IdRes.btn_boshen_path_ase) {
                UmengStats.onEventWithLabel(fragment.activity, "Tianjixian_CrossScreen_Up_Login", interval);
            } else if (v.getId() == AppResourceIds.IdRes.btn_boshen_path_dec) {
                UmengStats.onEventWithLabel(fragment.activity, "Tianjixian_CrossScreen_Down_Login", interval);
            }
            // When permitted is false and errorInfo is empty, a fixed toast is shown; otherwise
            // the activity shows its permission error. No drawing happens in either case.
            if (!fragment.activity.permitted) {
                if (TextUtils.isEmpty(fragment.activity.errorInfo)) {
                    fragment.activity.showCusToast("\u7f51\u7edc\u5f02\u5e38\uff01");
                } else {
                    fragment.activity.showPermissionError();
                }
                return;
            }
            // The cycle is handed to the chart before the size test, so applyBoshen draws with the
            // current value.
            int boshenCycle = fragment.getBoshenCycle();
            fragment.mainChart.setBoshenCycle(boshenCycle);
            // For example, with a cycle of 60, 45 candles and a draw offset of 3, the dialog
            // branch is taken. With 60 candles, or an offset of 8 or more, it draws directly.
            if (fragment.stickData.size() >= boshenCycle || fragment.mainChart.getDrawOffset() >= 8) {
                fragment.applyBoshen(v);
            } else {
                // too few candles for the cycle: offer the data of the related product instead
                Optional product = fragment.activity.getOptional();
                // When there is no current product, or its code has no relation entry, it draws
                // anyway even with too few candles.
                if (product != null && QuoteConfig.tjxRelations.containsKey(product.getProductCode())) {
                    TjxRelationItem tjxRelationItem = QuoteConfig.tjxRelations.get(product.getProductCode());
                    // When an entry exists but is null or has an empty name, the tap ends with
                    // neither a drawing nor a dialog.
                    if (tjxRelationItem == null || TextUtils.isEmpty(tjxRelationItem.getJump_Code_Name())) {
                        return;
                    }
                    String jump_Code_Name = tjxRelationItem.getJump_Code_Name();
                    String jump_Code = tjxRelationItem.getJump_Code();
                    String jump_Excode = tjxRelationItem.getJump_Excode();
                    // The related product's name fills the %1$s slot of the message.
                    String format = String.format("\u5f53\u524d\u54c1\u79cd\u5468\u671f\u6570\u636e\u4e0d\u8db3\uff0c\u53ef\u80fd\u5f71\u54cd\u9884\u6d4b\u51c6\u786e\u6027\uff0c\u662f\u5426\u53c2\u8003%1$s\u6570\u636e\uff1f", new Object[]{jump_Code_Name});
                    int indexOf = format.indexOf(jump_Code_Name);
                    SpannableString spannableString = new SpannableString(format);
                    // The colour span runs from the name's first index in the message to that
                    // index plus the name's length, so the inserted name appears in the selected
                    // colour.
                    spannableString.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(AppResourceIds.ColorRes.app_common_selected)), indexOf, indexOf + jump_Code_Name.length(), 17);
                    // The positive button gets the related code, its exchange code as the standard
                    // source, and v, so it can tell the up path from the down path.
                    DialogHelper.createMessageDialog(fragment.activity, spannableString, new KLineStandardDialogListener(this, jump_Code, v, jump_Excode), new RemoveViewListener(this, v)).show();
                } else {
                    fragment.applyBoshen(v);
                }
            }
        } else if (v.getId() == AppResourceIds.IdRes.txt_boshen_introduce) {
            Intent intent = new Intent();
            intent.setClass(fragment.activity, WebActivity.class);
            // The page address ends with the configured source id.
            intent.putExtra("url", "http://mobile.quotes.example/product/jmtjx/" + AppConfig.getInstance(fragment.activity).getSourceId());
            // Each source id is tested separately. An id that matches none of these checks leaves
            // the "title" extra unset.
            if (AppConfig.getInstance(fragment.getActivity()).getSourceId() == 10) {
                intent.putExtra("title", "\u5929\u673a\u7ebf\u89e3\u5bc6");
            }
            if (AppConfig.getInstance(fragment.getActivity()).getSourceId() == 14) {
                intent.putExtra("title", "\u8bf8\u845b\u7ebf\u89e3\u5bc6");
            }
            if (AppConfig.getInstance(fragment.getActivity()).getSourceId() == 11) {
                intent.putExtra("title", "\u963f\u5c14\u6cd5\u91cf\u5316\u89e3\u5bc6");
            }
            if (AppConfig.getInstance(fragment.getActivity()).getSourceId() == 12) {
                intent.putExtra("title", "\u4e7e\u5764\u7ebf\u89e3\u5bc6");
            }
            if (AppConfig.getInstance(fragment.getActivity()).getSourceId() == 13) {
                intent.putExtra("title", "\u516b\u5366\u7ebf\u89e3\u5bc6");
            }
            if (AppConfig.getInstance(fragment.getActivity()).getSourceId() == 9) {
                intent.putExtra("title", fragment.activity.getResources().getString(AppResourceIds.ResString.msg_boshen_introduce));
            }
            fragment.activity.startActivity(intent);
        } else if (v.getId() == AppResourceIds.IdRes.layout_boshen) {
        }
        // Runs after every branch that reaches the end. The early returns above (login,
        // permission, missing relation and the dialog path's own return) skip this reset.
        UnionCandleStickChart.popupShowing = false;
    }
}
