/*
 * Click handler that holds one adapter and one analyst bean and, on a tap, asks that adapter to
 * toggle support for that bean.
 */
package me.gold.day.android.adapter2;

import android.view.View;

import me.gold.day.android.entity.AnalystView;

class AnalystSupportClickListener implements View.OnClickListener {
    final AnalystAdapter owner;
    final AnalystView analystView;
    
    AnalystSupportClickListener(AnalystAdapter owner,AnalystView analystView){
        this.owner = owner;
        this.analystView = analystView;
    }
    @Override
    public void onClick(View v) {
        owner.toggleSupport(analystView);
    }
}
