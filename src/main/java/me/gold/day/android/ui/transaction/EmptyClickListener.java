/*
 * Click handler for the recharge fragment's root view; registering it makes that view clickable,
 * but onClick does nothing.
 */
package me.gold.day.android.ui.transaction;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final RechargeFragment fragment;

    EmptyClickListener(RechargeFragment rechargeFragment) {
        this.fragment = rechargeFragment;
    }

    @Override
    public void onClick(View arg0) {
    }
}
