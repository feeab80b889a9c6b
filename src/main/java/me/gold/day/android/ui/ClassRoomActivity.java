/*
 * Builds the class room screen: onCreate sets up a horizontal type strip and a pager, then starts
 * LoadClassRoomTask. showClassRooms turns a list of types into one WebFragment page each plus the
 * strip's adapter, so a page and its row share an index. selectedIndex is that shared index. The
 * selected look comes from setSelected on the bound row, and selectedView tracks that row for
 * onScrollIdle.
 */
package me.gold.day.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.adapter.CommentPagerAdapter;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.entity.ClassRoom;
import me.gold.day.android.ui.liveroom.fragment.WebFragment;

/**
 * The class room: a strip of class room types (loaded by LoadClassRoomTask) over a pager with
 * one page per type, the type's page. Choosing a type in the strip or swiping the pager selects
 * the other.
 */
public class ClassRoomActivity extends BaseActivity {

    /**
     * Called with a type's position; the listener set in onCreate only scrolls the strip to it.
     */
    interface OnTypeSelectedListener {
        void onTypeSelected(int position);
    }

    ClassRoomActivity context = this;
    /**
     * The row view currently marked as selected. Rows are reused, so onBindViewHolder and
     * onScrollIdle keep this pointing at the right view.
     */
    View selectedView;
    /**
     * The index shared by the pager's page and the strip row that should look selected.
     */
    int selectedIndex;
    OnTypeSelectedListener typeListener;
    ViewPager viewPager;
    RecyclerView typeList;
    ClassTypeAdapter typeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_class_room);
        setAppCommonTitle("课堂");
        typeList = (RecyclerView) findViewById(AppResourceIds.IdRes.class_type_list);
        typeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        typeList.addOnScrollListener(new ClassRoomScrollListener(this));
        viewPager = (ViewPager) findViewById(AppResourceIds.IdRes.class_pager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe moves the selection. Rebinding every row marks the selected one again,
                // and the strip scrolls to keep it in view.
                selectedIndex = position;
                typeAdapter.notifyDataSetChanged();
                typeList.smoothScrollToPosition(position);
            }
        });
        typeListener = new OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(int position) {
                // Scrolling alone; the selected row is marked only on rebind or in onScrollIdle.
                typeList.smoothScrollToPosition(position);
            }
        };
        // Loading starts only after the pager and the strip are set up.
        new LoadClassRoomTask(this).execute();
    }

    void showClassRooms(List<ClassRoom> types) {
        ArrayList<Fragment> pages = new ArrayList<Fragment>();
        for (ClassRoom type : types) {
            WebFragment page = new WebFragment();
            Bundle args = new Bundle();
            // Each page carries its type's url under the argument key "url".
            args.putString("url", type.getUrl());
            page.setArguments(args);
            pages.add(page);
        }
        // Pages are added in the order of the types, so pager position i shows type i.
        viewPager.setAdapter(new CommentPagerAdapter(getSupportFragmentManager(), pages));
        // Reset before the adapter is set, so the first bind marks row 0.
        selectedIndex = 0;
        typeAdapter = new ClassTypeAdapter(this, types);
        typeList.setAdapter(typeAdapter);
    }

    /** After the strip stops, the view of the selected type (rows are reused) is marked again. */
    void onScrollIdle() {
        // Returns null when the selected row is off screen; nothing changes then until the row is
        // bound again.
        RecyclerView.ViewHolder holder = typeList.findViewHolderForAdapterPosition(selectedIndex);
        if (holder != null) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = holder.itemView;
            selectedView.setSelected(true);
        }
    }

    static class ClassTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final ClassRoomActivity activity;
        final List<ClassRoom> types;

        ClassTypeAdapter(ClassRoomActivity activity, List<ClassRoom> types) {
            this.activity = activity;
            this.types = types;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(activity);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.setGravity(Gravity.CENTER);
            // Padding is in pixels, 24 on each side.
            view.setPadding(24, 0, 24, 0);
            // A colour state list, so setSelected changes the text colour.
            view.setTextColor(activity.getResources().getColorStateList(AppResourceIds.ColorRes.live_tab_text));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(types.get(position).getTypeName());
            // A reused view may still carry another row's selection, so the selection is set on
            // every bind.
            holder.itemView.setSelected(position == activity.selectedIndex);
            if (position == activity.selectedIndex) {
                activity.selectedView = holder.itemView;
            }
            // A new listener is made on every bind because a reused view changes position.
            holder.itemView.setOnClickListener(new ClassTypeClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return types.size();
        }
    }
}
