/*
 * Builds one labelled number field per K-line indicator period, filled from AppConfig. On save,
 * each field that holds a positive whole number below 1000 is written back under its key. KEYS,
 * LABELS and the values read in onCreate are parallel arrays: index i is the same setting in all
 * three.
 */
package me.gold.day.android.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.base.BaseActivity;

/**
 * The K-line indicator periods (AppConfig), one field each; "save" keeps the positive whole
 * numbers entered. The charts read them when they next draw.
 */
public class KlineNormSetActiviy extends BaseActivity {
    /**
     * The AppConfig key each field is stored under; applyNormSettings pairs KEYS[i] with
     * fields[i].
     */
    static final String[] KEYS = {"smaShort", "smaMiddle", "smaLong", "emaShort", "emaMiddle", "emaLong",
            "bollPeriod", "bollWidth", "macdFast", "macdSlow", "macdSignal", "kdjPeriod", "rsiShort", "rsiMiddle", "rsiLong"};
    static final String[] LABELS = {"SMA 1", "SMA 2", "SMA 3", "EMA 1", "EMA 2", "EMA 3", "BOLL 周期", "BOLL 宽度",
            "MACD 快线", "MACD 慢线", "MACD 信号", "KDJ", "RSI 1", "RSI 2", "RSI 3"};

    /**
     * One field per key, in KEYS order, filled in onCreate and read on save.
     */
    final EditText[] fields = new EditText[KEYS.length];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_kline_norm_set);
        AppConfig config = AppConfig.getInstance(this);
        // Must list the getters in KEYS order, or a field would show one setting and save into
        // another.
        int[] values = {config.getSmaShort(), config.getSmaMiddle(), config.getSmaLong(), config.getEmaShort(),
                config.getEmaMiddle(), config.getEmaLong(), config.getBollPeriod(), config.getBollWidth(),
                config.getMacdFast(), config.getMacdSlow(), config.getMacdSignal(), config.getKdjPeriod(),
                config.getRsiShort(), config.getRsiMiddle(), config.getRsiLong()};
        LinearLayout list = (LinearLayout) findViewById(AppResourceIds.IdRes.norm_list);
        for (int i = 0; i < KEYS.length; i++) {
            LinearLayout row = new LinearLayout(this);
            TextView label = new TextView(this);
            label.setText(LABELS[i]);
            // Label and field each get weight 1 of a zero-width slot, so each row splits evenly in
            // two.
            row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            fields[i] = new EditText(this);
            // Numeric input lets the keyboard enter only digits, but the text is still checked on
            // save.
            fields[i].setInputType(InputType.TYPE_CLASS_NUMBER);
            fields[i].setText(String.valueOf(values[i]));
            row.addView(fields[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            list.addView(row);
        }
        findViewById(AppResourceIds.IdRes.btn_norm_save).setOnClickListener(new KlineNormSetClickListener(this));
    }

    void applyNormSettings() {
        AppConfig config = AppConfig.getInstance(this);
        for (int i = 0; i < KEYS.length; i++) {
            String text = fields[i].getText().toString().trim();
            // Accepts 1 to 999 with no leading zero: "20" saves 20, while "", "0", "020" or "1000"
            // leave that setting as stored.
            if (text.matches("[1-9][0-9]{0,2}")) {
                config.putLong(KEYS[i], Long.parseLong(text));
            }
        }
        // The toast and finish come after the loop whatever passed, so rejected fields close
        // silently with the rest.
        showCusToast("设置已保存");
        finish();
    }
}
