package me.gold.day.android.ui;

import android.app.Activity;
import android.view.View;

import cn.calrenor.day.api.AppConfig;

class ConfirmClickListener implements View.OnClickListener {
    final ProductDetailActivity activity;

    ConfirmClickListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing without an optional. Otherwise it sets RESULT_OK and saves
     * "1,<treaty>" under wp_option, e.g. treaty "X" gives "1,X".
     */
    @Override
    public void onClick(View v) {
        if (this.activity.getOptional() != null) {
            this.activity.setResult(Activity.RESULT_OK);
            AppConfig.getInstance(this.activity.context).putString("wp_option", String.valueOf(1) + "," + this.activity.getOptional().getTreaty());
            this.activity.doMyfinish();
        }
    }
}
