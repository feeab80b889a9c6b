/*
 * Shows placeholder rows while content loads, with a progress bar visible only on the first row
 * and only while showLoading is true. Rows reuse a ViewHolder cached in the view tag. Each bind
 * sets the bar's visibility explicitly, so a recycled view never keeps an old state.
 */
package me.gold.day.android.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.TempObject;

import java.util.List;

/**
 * @description   用来维护加载过程中的 正在加载提示
 *
 */
public class TempAdapter extends ArrayAdapter<TempObject>{
    Context context;
    List<TempObject> items;
    /**
     * Defaults to true, so a new adapter shows the spinner in row 0 until told otherwise.
     */
    private boolean showLoading = true;

    public boolean getShowLoading() {
        return showLoading;
    }

    /**
     * Only stores the flag; rows already on screen reflect it after notifyDataSetChanged or their
     * next bind.
     */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public TempAdapter(Context context, int coonViewResourceId, List<TempObject> items) {
        super(context, coonViewResourceId, items);
        this.context = context;
        this.items = items;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        View view = convertView;
        ViewHolder holder = null;

        if(view == null){
            view = View.inflate(context,AppResourceIds.LayoutRes.home_temp_item,null);

            holder = new ViewHolder();

            holder.loadingBar = (ProgressBar)view.findViewById(AppResourceIds.IdRes.loadingProgress);
            view.setTag(holder);

        }else {
            holder = (ViewHolder)view.getTag();
        }

        if (holder.loadingBar != null){
            // Example: position 0 with showLoading true shows the bar; position 0 with false, or
            // position 1 with either value, hides it with GONE.
            if (position == 0 && showLoading){
                holder.loadingBar.setVisibility(View.VISIBLE);
            }
            else{
                holder.loadingBar.setVisibility(View.GONE);
            }
        }

        return view;
    }

    class ViewHolder{

        TextView text1;
        TextView text2;
        TextView text3;
        TextView text4;
        TextView text5;
        TextView text6;
        ProgressBar loadingBar;

    }
}
