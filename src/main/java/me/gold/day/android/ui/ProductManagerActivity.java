/*
 * Edits which products the market tab shows and in what order. goodsGrid holds the chosen list,
 * loaded by loadOptionals from the stored JSON or from OptionalDao. excodeGrid holds the other
 * goods of the market picked in the market row: ExcodeLoadTask fills the row, and GoodsLoadTask
 * loads each market's goods, leaving out those already chosen. A tap on either grid calls
 * moveItem, which appends the product to the other grid hidden and starts a fly animation from a
 * snapshot of the cell. onPause writes the chosen list back as JSON, but only when the adapter
 * reports a change.
 */
package me.gold.day.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrenor.day.api.ApiUrls;
import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.dao.OptionalDao;
import cn.calrenor.day.entity.Goods;
import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.util.GoodsService;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import me.gold.day.android.adapter.DragAdapter;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.market.MarketManager;
import me.gold.day.android.ui.liveroom.common.HttpRequester;
import me.gold.day.android.view.DragGrid;

/**
 * Edits the market tab's product list: the products shown (goodsGrid, a DragGrid: long press and
 * drag to reorder; a tap moves the product out) and, under a row of markets, the other goods of
 * the chosen market (excodeGrid: a tap moves the product in). The list is kept as the setting
 * "optional_goods" (a JSON list of Goods). As the fly helpers use them, excodeHolder is the
 * holder of goodsGrid and goodsHolder the holder of excodeGrid.
 */
public class ProductManagerActivity extends BaseActivity {
    /**
     * Settings key of the saved list. While it is absent, loadOptionals falls back to every stored
     * product.
     */
    static final String KEY_GOODS = "optional_goods";

    /**
     * While true, moveItem ignores taps.
     */
    boolean animating = false;
    DragGrid goodsGrid;
    GridView excodeGrid;
    /**
     * Its adapter's items are the list that onPause saves and that GoodsLoadTask filters against.
     */
    GoodsGridAdapterHolder excodeHolder;
    /**
     * Starts empty; each GoodsLoadTask replaces its items with the current market's goods.
     */
    GoodsGridAdapterHolder goodsHolder;
    ExcodeGridAdapterHolder selectionAdapter;
    /**
     * The market row's selected cell, updated in getView each time the selected position is drawn.
     */
    View selectedView;
    /**
     * Starts at 0, so the first market shows as selected, matching ExcodeLoadTask loading the
     * first market.
     */
    int selectedPosition = 0;
    /**
     * Set by ExcodeLoadTask to the first market's code.
     */
    String selectedExcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_product_manager);
        findViewById(AppResourceIds.IdRes.btn_close).setOnClickListener(new CloseClickListener(this));
        goodsGrid = (DragGrid) findViewById(AppResourceIds.IdRes.goods_grid);
        excodeGrid = (GridView) findViewById(AppResourceIds.IdRes.excode_grid);
        // The chosen list is read from settings and the database on the UI thread, before the grid
        // is shown.
        excodeHolder = new GoodsGridAdapterHolder(goodsGrid, loadOptionals(this));
        goodsHolder = new GoodsGridAdapterHolder(excodeGrid, new ArrayList<Optional>());
        // -1 marks no position as fixed, since every position lies above it.
        goodsHolder.adapter.setFixedCount(-1);
        goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions up to getFixedCount stay in the list. For example, with a fixed count
                // of 1, taps on 0 and 1 do nothing and a tap on 2 moves the product out.
                if (position > excodeHolder.adapter.getFixedCount()) {
                    moveItem(view, position, excodeHolder, goodsHolder, true);
                }
            }
        });
        excodeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every product in the market grid can be moved in; there is no fixed-count check
                // here.
                moveItem(view, position, goodsHolder, excodeHolder, false);
            }
        });
        GridView excodeTabs = (GridView) findViewById(AppResourceIds.IdRes.excode_tabs);
        selectionAdapter = new ExcodeGridAdapterHolder();
        excodeTabs.setAdapter(selectionAdapter);
        // Loading the markets also starts the first goods load, for the first market.
        new ExcodeLoadTask().execute();
    }

    /** A tap: the product goes to the end of the other grid, hidden until it has flown there. */
    void moveItem(View view, int position, GoodsGridAdapterHolder from, GoodsGridAdapterHolder to, boolean toSecond) {
        // Only one move at a time while a fly is under way.
        if (animating) {
            return;
        }
        // The tapped cell's position in the window is the fly's starting point.
        final int[] start = new int[2];
        view.getLocationInWindow(start);
        // The cell's drawing cache supplies the bitmap that the flying image shows; the cache is
        // released right after.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.destroyDrawingCache();
        ImageView image = new ImageView(this);
        image.setImageBitmap(bitmap);
        // Read from the source adapter before either adapter changes, so position still points at
        // the tapped product.
        Optional optional = from.adapter.getItemAt(position);
        // With edit mode off, the target hides its last item, so the appended product stays
        // invisible until it has flown there.
        to.setEditMode(false);
        to.adapter.addItem(optional);
        // toSecond true is a move out of goodsGrid and builds FlyItemToFirstGridRunnable; false
        // builds FlyItemToSecondGridRunnable, following the holder naming of the fly helpers.
        Runnable fly = toSecond ? new FlyItemToFirstGridRunnable(this, image, start, optional, position)
                : new FlyItemToSecondGridRunnable(this, image, start, optional, position);
        // Runs the fly after 50 ms on a Handler bound to the calling thread's looper.
        new Handler().postDelayed(fly, 50L);
    }

    /** Flies the image from start to end over the screen; clicked is the grid it came from. */
    void flyItem(ImageView image, int[] start, int[] end, Optional optional, GridView clicked) {
        // The image is added to the window's decor view, so it can cross from one grid to the
        // other above both.
        ViewGroup container = (ViewGroup) getWindow().getDecorView();
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // setX and setY place the image at the start; the animation then moves it by end minus
        // start. For example, start (40, 300) and end (200, 120) give a move of 160 right and 180
        // up.
        image.setX(start[0]);
        image.setY(start[1]);
        TranslateAnimation animation = new TranslateAnimation(0, end[0] - start[0], 0, end[1] - start[1]);
        animation.setDuration(300L);
        // The image stays in the decor view after this method; the container, image and tapped
        // grid are handed to DragAnimationListener.
        animation.setAnimationListener(new DragAnimationListener(this, container, image, clicked));
        image.startAnimation(animation);
    }

    /** The goods of a market, less those on the list, into excodeGrid. */
    void loadExcode(String excode) {
        // MarketManager's current market follows the market being loaded.
        MarketManager.getInstance().setCurrentMarket(excode);
        // The goods load runs off the UI thread, and its result replaces excodeGrid's items.
        new GoodsLoadTask().execute(excode);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved only when the adapter says its data changed. Opening and closing the screen
        // without a move keeps the key absent and the default list in force.
        if (excodeHolder.adapter.isDataChanged()) {
            List<Goods> goodsList = new ArrayList<Goods>();
            // Each Optional is mapped back to Goods field by field: goodsid to goodsId, treaty to
            // code, productCode to sourceCode, title to name and type to source. This is the
            // reverse of toOptional.
            for (Optional optional : excodeHolder.adapter.getItems()) {
                Goods goods = new Goods();
                goods.setGoodsId(optional.getGoodsid());
                goods.setCode(optional.getTreaty());
                goods.setSourceCode(optional.getProductCode());
                goods.setName(optional.getTitle());
                goods.setSource(optional.getType());
                goodsList.add(goods);
            }
            // The list is written in the adapter's current order, including any drag reordering.
            AppConfig.getInstance(this).putString(KEY_GOODS, new Gson().toJson(goodsList));
        }
    }

    /**
     * The market tab's products in their order, with their stored quotes: the saved list, or
     * every stored product before the list was first edited.
     */
    public static List<Optional> loadOptionals(Context context) {
        OptionalDao dao = new OptionalDao(context);
        String json = AppConfig.getInstance(context).getString(KEY_GOODS, null);
        // With no saved list, every product in OptionalDao is returned, in the order findAll
        // gives.
        if (json == null) {
            return dao.findAll();
        }
        // GoodsListTypeToken supplies the generic List<Goods> type that Gson needs to rebuild the
        // list.
        List<Goods> goodsList = new Gson().fromJson(json, new GoodsListTypeToken(null).getType());
        List<Optional> optionals = new ArrayList<Optional>();
        for (Goods goods : goodsList) {
            // The saved order is kept; each entry resolves to the stored product when its treaty
            // is known.
            optionals.add(toOptional(dao, goods));
        }
        return optionals;
    }

    /** The stored product with the goods' code as treaty, else one made of the goods. */
    static Optional toOptional(OptionalDao dao, Goods goods) {
        // Looked up by treaty code; a stored product comes back with its stored quote fields.
        Optional optional = dao.findByTreaty(goods.getCode());
        if (optional == null) {
            // For an unknown treaty, Gson builds the Optional from a JsonObject keyed by field
            // name, so only these five fields get values and every other field stays unset.
            JsonObject fields = new JsonObject();
            fields.addProperty("treaty", goods.getCode());
            fields.addProperty("productCode", goods.getSourceCode());
            fields.addProperty("type", goods.getSource());
            fields.addProperty("title", goods.getName());
            fields.addProperty("goodsid", goods.getGoodsId());
            optional = new Gson().fromJson(fields, Optional.class);
        }
        return optional;
    }

    /** A grid of products and its DragAdapter. */
    class GoodsGridAdapterHolder {
        final DragAdapter adapter;

        /**
         * Creating the holder also binds its adapter to the grid.
         */
        GoodsGridAdapterHolder(GridView grid, List<Optional> items) {
            adapter = new DragAdapter(ProductManagerActivity.this, items);
            grid.setAdapter(adapter);
        }

        /** false hides the last product (one on its way here). */
        void setEditMode(boolean edit) {
            adapter.setEnabled(edit);
        }

        void notifyDataSetChanged() {
            adapter.notifyDataSetChanged();
        }

        /** Blanks the product at the position (on its way out). */
        void removeItemAt(int position) {
            // Only marks the position; the product stays in the list until commitChanges.
            adapter.setHiddenPosition(position);
        }

        /** Removes the blanked product. */
        void commitChanges() {
            // A hiddenPosition below 0 means nothing is blanked, so the call then does nothing.
            if (adapter.hiddenPosition >= 0) {
                adapter.removeHidden();
            }
        }
    }

    /** A market of the row of markets (quotation/allExcode). */
    static class Excode {
        /**
         * Filled by CommonResponse4List.fromJson from the market list response; name is the label
         * shown in the market row.
         */
        private String excode;
        private String name;

        String getExcode() {
            return excode;
        }
    }

    /** The row of markets; the chosen one is selected. */
    class ExcodeGridAdapterHolder extends BaseAdapter {
        final ProductManagerActivity activity = ProductManagerActivity.this;
        final List<Excode> items = new ArrayList<Excode>();

        /**
         * Moves the selection and redraws the row, so getView marks the new cell and records it in
         * selectedView.
         */
        void select(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when there is one; the item layout's root must be a TextView.
            TextView view = (TextView) (convertView != null ? convertView
                    : getLayoutInflater().inflate(AppResourceIds.LayoutRes.product_manager_excode_item, parent, false));
            view.setText(items.get(position).name);
            view.setSelected(position == selectedPosition);
            // selectedView follows whichever cell last drew the selected position.
            if (position == selectedPosition) {
                selectedView = view;
            }
            // A new listener on every draw carries this cell's position, so a recycled view acts
            // on the market it now shows.
            view.setOnClickListener(new ExcodeItemClickListener(this, position));
            return view;
        }
    }

    class ExcodeLoadTask extends AsyncTask<Void, Void, List<Excode>> {
        @Override
        protected List<Excode> doInBackground(Void... params) {
            CommonResponse4List<Excode> response = CommonResponse4List.fromJson(
                    HttpRequester.get(ProductManagerActivity.this, ApiUrls.quotationAllExcode), Excode.class);
            // A null or failed response becomes null, which onPostExecute reports with the data
            // failure toast.
            return response == null || !response.isSuccess() ? null : response.getData();
        }

        @Override
        protected void onPostExecute(List<Excode> excodes) {
            // An empty market list also counts as a failure, and no goods are loaded.
            if (excodes == null || excodes.isEmpty()) {
                showCusToast("数据获取失败！");
                return;
            }
            selectionAdapter.items.addAll(excodes);
            selectionAdapter.notifyDataSetChanged();
            // The first market becomes the one loaded, matching selectedPosition 0.
            selectedExcode = excodes.get(0).getExcode();
            loadExcode(selectedExcode);
        }
    }

    class GoodsLoadTask extends AsyncTask<String, Void, List<Optional>> {
        @Override
        protected List<Optional> doInBackground(String... excode) {
            List<Goods> goodsList = GoodsService.loadGoods(ProductManagerActivity.this, excode[0]);
            List<Optional> optionals = new ArrayList<Optional>();
            OptionalDao dao = new OptionalDao(ProductManagerActivity.this);
            // A null goods list gives an empty result rather than an exception.
            for (int i = 0; goodsList != null && i < goodsList.size(); i++) {
                Optional optional = toOptional(dao, goodsList.get(i));
                boolean shown = false;
                // Goods already in the chosen list are left out by treaty; for example, a market
                // of A, B and C with B chosen gives A and C.
                for (Optional item : excodeHolder.adapter.getItems()) {
                    // The |= form scans the whole chosen list even after a match; the outcome is
                    // the same as stopping at the first match.
                    shown |= item.getTreaty().equals(optional.getTreaty());
                }
                if (!shown) {
                    optionals.add(optional);
                }
            }
            return optionals;
        }

        @Override
        protected void onPostExecute(List<Optional> optionals) {
            // Replaces the market grid's items; turning edit mode on shows its last item again.
            goodsHolder.adapter.setItems(optionals);
            goodsHolder.setEditMode(true);
            goodsHolder.notifyDataSetChanged();
        }
    }
}
