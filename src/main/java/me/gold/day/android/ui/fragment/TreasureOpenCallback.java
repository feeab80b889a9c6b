/*
 * Runs after the opened-chest dialog, holding the response from the click request. It clears the
 * fragment's stored response; any type code other than "1003" shows a success toast, while "1003"
 * opens WebActivity with a url and a title.
 */
package me.gold.day.android.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.calrenor.day.entity.Treasure;
import cn.calrenor.day.entity.response.CommonResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import me.gold.day.android.ui.WebActivity;

/**
 * 打开宝箱的回调
 */
class TreasureOpenCallback implements Handler.Callback {

    final TreasureTask task;
    final CommonResponse<Treasure> response;

    TreasureOpenCallback(TreasureTask tt, CommonResponse<Treasure> r) {
        task = tt;
        response = r;
    }

    @Override
    public boolean handleMessage(Message msg) {
        task.clickListener.fragment.treasureResponse = null;
        if (!"1003".equals(response.getData().getTreasureTypeCode())) {
            task.clickListener.fragment.showToast("领取成功！");
        } else {
            //添加跳转
            String title = response.getData().getDesc();

            String text = response.getData().getDesc();

            if (text != null && text.contains("|")) {
                String[] values = text.split("\\|");
                // Only exactly three parts replace the title, e.g. "A|B|C" gives title "A";
                // otherwise the title stays the whole description.
                if (values.length == 3) {
                    title = values[0];
                    String desc = values[1];
                    String url = values[2];
                }
            }
            try {
                //open url
                String url = URLDecoder.decode(response.getData().getValue(), "UTF-8");
                Intent intent = new Intent();
                intent.setClass(task.clickListener.fragment.getActivity(), WebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                task.clickListener.fragment.getActivity().startActivity(intent);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
