package me.gold.day.android.ui.fragment.kline;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.view.Candle;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.gold.day.android.base.AbstractProductActivity;

/**
 * Hosts a chart fragment as the product screen does (ProductDetailActivity, which does not build
 * yet): its trend-line toggle and path layout, a fragment container; it records onAction.
 */
public class ChartHostActivity extends AbstractProductActivity {
    static final int CONTAINER = View.generateViewId();
    /** The candles handed to onAction, null where the touch ended. */
    final List<Candle> touched = new ArrayList<Candle>();
    private final Optional product = new Gson().fromJson("{\"treaty\":\"AG\",\"productCode\":\"AG\","
            + "\"type\":\"TJ\",\"title\":\"白银\",\"goodsid\":1,\"newest\":\"4012\",\"closed\":\"3990\","
            + "\"highest\":\"4030\",\"lowest\":\"3985\",\"add_time\":\"2024-05-06 10:30:00\"}", Optional.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        CheckedTextView toggle = new CheckedTextView(this);
        toggle.setId(AppResourceIds.IdRes.txt_line_boshen);
        root.addView(toggle);
        LinearLayout boshen = new LinearLayout(this);
        boshen.setId(AppResourceIds.IdRes.layout_boshen);
        boshen.setVisibility(View.GONE);
        Button up = new Button(this);
        up.setId(AppResourceIds.IdRes.btn_boshen_path_ase);
        boshen.addView(up);
        Button down = new Button(this);
        down.setId(AppResourceIds.IdRes.btn_boshen_path_dec);
        boshen.addView(down);
        TextView intro = new TextView(this);
        intro.setId(AppResourceIds.IdRes.txt_boshen_introduce);
        boshen.addView(intro);
        EditText cycle = new EditText(this);
        cycle.setId(AppResourceIds.IdRes.edit_boshen_cycle);
        boshen.addView(cycle);
        root.addView(boshen);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER);
        root.addView(container, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
    }

    @Override
    public Optional getOptional() {
        return product;
    }

    @Override
    public boolean needsPermissionCheck() {
        return true;
    }

    @Override
    public void onAction(Candle candle, String id) {
        touched.add(candle);
    }
}
