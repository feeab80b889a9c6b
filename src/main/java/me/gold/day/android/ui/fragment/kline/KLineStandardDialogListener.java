/*
 * Positive button of the dialog that KLineBoshenClickListener opens when candles are too few. It
 * hides the boshen layout and saves the current cycle under "boshen_cycle". It then opens
 * ProductStandardDetailActivity for the related product, passing the interval, code, standard
 * source and a line type worked out from the tapped button.
 */
package me.gold.day.android.ui.fragment.kline;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.OptionalDao;
import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.ui.ProductStandardDetailActivity;

class KLineStandardDialogListener implements DialogInterface.OnClickListener {
    final View view;
    final String standardSource;
    final KLineBoshenClickListener listener;
    final String productCode;

    KLineStandardDialogListener(KLineBoshenClickListener kLineBoshenClickListener, String code, View view, String source) {
        this.listener = kLineBoshenClickListener;
        this.productCode = code;
        this.view = view;
        this.standardSource = source;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener.fragment.boshenLayout != null) {
            listener.fragment.boshenLayout.setVisibility(View.GONE);
        }
        if (listener.fragment.cycleInput != null) {
            // The cycle is saved only when the fragment's cycleInput exists.
            AppConfig.getInstance(listener.fragment.activity).putLong("boshen_cycle", listener.fragment.getBoshenCycle());
        }
        Intent intent = new Intent(listener.fragment.activity, ProductStandardDetailActivity.class);
        // The product is looked up by its code. If no match is found, the "object" extra is left
        // out and the activity receives only the code and source.
        Optional optional = new OptionalDao(listener.fragment.activity).findByTreaty(productCode);
        if (optional != null) {
            intent.putExtra("object", optional);
        }
        // The line type is 1 for the ascending button, 2 for the descending one, and stays 0 for
        // any other view.
        int i = 0;
        if (view.getId() == AppResourceIds.IdRes.btn_boshen_path_ase) {
            i = 1;
        } else if (view.getId() == AppResourceIds.IdRes.btn_boshen_path_dec) {
            i = 2;
        }
        intent.putExtra("interval", listener.fragment.getArguments().getString("interval"));
        intent.putExtra("code", productCode);
        intent.putExtra("standardSource", standardSource);
        intent.putExtra("boshenLineType", i);
        // Started from the fragment, not from its activity.
        listener.fragment.startActivity(intent);
    }
}
