/*
 * Runs after a treasure claim to clear the activity's treasure state and show the reward. Type
 * codes other than 1003 show a success toast. Type 1003 opens WebActivity on the URL decoded from
 * the treasure's value, titled from its description. Returning false lets the Handler handle the
 * message as well.
 */
package me.gold.day.android.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.calrenor.day.entity.Treasure;
import cn.calrenor.day.entity.response.CommonResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/** Handler: treasure claim response. */
class TreasureClaimCallback implements Handler.Callback {
    final ProductDetailWrapper host;
    final CommonResponse response;

    TreasureClaimCallback(ProductDetailWrapper host, CommonResponse response) {
        this.host = host;
        this.response = response;
    }

    @Override
    public boolean handleMessage(Message msg) {
        host.owner.activity.treasureResponse = null;
        host.owner.activity.tagSwitch = 0;
        // The response data is cast to Treasure here and again below; null or other data throws
        // after the state has already been cleared.
        if (!"1003".equals(((Treasure) response.getData()).getTreasureTypeCode())) {
            host.owner.activity.showCusToast("领取成功！");
        } else {
            String stickerText = ((Treasure) response.getData()).getDesc();
            String headerText = ((Treasure) response.getData()).getDesc();
            // A description with exactly three '|' parts uses the first part as the title, so
            // "A|B|C" gives "A"; any other shape keeps the full text.
            if (stickerText != null && stickerText.contains("|")) {
                String[] descParts = stickerText.split("\\|");
                if (descParts.length == 3) {
                    headerText = descParts[0];
                    String actionTitle = descParts[1];
                    String actionLabel = descParts[2];
                }
            }
            try {
                String encoded = ((Treasure) response.getData()).getValue();
                // The value is URL-decoded as UTF-8, so "a%2Fb" becomes "a/b"; the checked
                // exception is printed if thrown.
                String rewardUrl = URLDecoder.decode(encoded, "UTF-8");
                Intent rewardIntent = new Intent();
                rewardIntent.setClass(host.owner.activity.context, WebActivity.class);
                rewardIntent.putExtra("url", rewardUrl);
                rewardIntent.putExtra("title", headerText);
                host.owner.activity.startActivity(rewardIntent);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
