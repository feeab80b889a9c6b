/*
 * Click listener that reaches LoadDataActivity through the task that created it and asks that
 * activity to open its next page.
 */
package me.gold.day.android.ui;

import android.view.View;

class LoadDataRetryClickListener implements View.OnClickListener {
    final LoadDataTask owner;
    LoadDataRetryClickListener(LoadDataTask owner){
        this.owner = owner;
    }
    @Override
    public void onClick(View view) {
        owner.activity.openNextPage();
    }
}
