/*
 * Asks TreasureHelper off the UI thread whether productCode has a treasure and, if it should be
 * shown, schedules its display. The response and tagSwitch are stored on the activity, and a
 * positive result posts delayed message 0 to treasureHandler, the message DismissHintClickListener
 * removes. Any exception is printed.
 */
package me.gold.day.android.ui;

import cn.calrenor.day.entity.Treasure;

import me.gold.day.android.discover.TreasureHelper;

/** Background thread to query treasure/hint for a product. */
class QueryTreasureThread extends Thread {
    final ProductDetailActivity activity;
    final String productCode;

    QueryTreasureThread(ProductDetailActivity activity, String productCode) {
        this.activity = activity;
        this.productCode = productCode;
    }

    @Override
    public void run() {
        try {
            // 1001 is the default type; the DK_KEY product uses 1003, the code
            // TreasureClaimCallback handles as a link reward.
            String treasureTypeCode = "1001";
            if (productCode.equals(ProductDetailActivity.DK_KEY)) {
                treasureTypeCode = "1003";
            }
            // Nothing is requested while shouldShowTreasure declines for ICON_CLOSE_KEY, the key
            // whose time the dismiss click saves.
            if (TreasureHelper.shouldShowTreasure(activity.context, ProductDetailActivity.ICON_CLOSE_KEY)) {
                activity.treasureResponse = TreasureHelper.requestTreasure(activity.context, treasureTypeCode, productCode);
                if (activity.treasureResponse != null) {
                    // DK_TAB_KEY is static and is set on any non-null response, even an
                    // unsuccessful one, so it follows the latest query.
                    ProductDetailActivity.DK_TAB_KEY = productCode;
                    if (!activity.isFinishing() && activity.treasureResponse.isSuccess()) {
                        Treasure treasure = activity.treasureResponse.getData();
                        if (treasure != null) {
                            // tagSwitch becomes 1 for a positive result and -1 for a negative one;
                            // it is left unchanged when there is no data.
                            activity.tagSwitch = treasure.isResult() ? 1 : -1;
                            if (treasure.isResult()) {
                                // Keep time is in seconds; for example, 5 gives a 5000 ms delay.
                                activity.treasureHandler.sendEmptyMessageDelayed(0, treasure.getKeepTime() * 1000L);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
