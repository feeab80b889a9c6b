/*
 * Recalculates the fee and price labels of a WpOptionFragment whenever an UpDownChooseView value
 * changes.
 */
package me.gold.day.android.ui.transaction;

import cn.calrenor.day.util.NumberUtils;

import me.gold.day.android.view.UpDownChooseView;

class PriceChangeListener implements UpDownChooseView.OnValueChangeListener {

        final WpOptionFragment activity;

        PriceChangeListener(WpOptionFragment activity) {
            this.activity = activity;
        }

        @Override
        public void onValueChange(int value) {
            // With no selected item, the labels are left untouched.
            if (activity.selected != null) {
                try {

                    // Fee is the new value times feev parsed as a double, e.g. value 3 and feev
                    // "1.5" give 4.5, shown as 4.50.
                    double fee = value * Double.valueOf(activity.selected.getFeev());
                    activity.feeText.setText(NumberUtils.formatFixed(fee, 2));

                    // Price uses positionCount's current value, not the value passed in.
                    double price =
                            activity.positionCount.getValue() * Double.valueOf(activity.selected.getMav());
                    activity.priceText.setText(NumberUtils.formatFixed(price, 2));
                }
                catch (NumberFormatException e) {
                    // If feev fails to parse, neither label changes; if only mav fails, the fee is
                    // already updated but the price is not.
                    e.printStackTrace();
                }
            }

        }
    }
