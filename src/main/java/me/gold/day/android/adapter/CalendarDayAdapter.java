/*
 * Shows calendar days as RecyclerView cells with a day number and week label, and marks the cell
 * at selectedPosition as selected. Each cell's click goes through DayClickListener to the external
 * ItemClickListener. The adapter never moves the selection itself, and cells show a new selection
 * only once they are bound again.
 */
package me.gold.day.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.entity.CalendarDayItem;
import me.gold.day.android.callback.ItemClickListener;

public class CalendarDayAdapter extends RecyclerView.Adapter
{

  private List<CalendarDayItem> days;
  private int selectedPosition;

  private int itemWidth;

  ItemClickListener itemClickListener;

  public CalendarDayAdapter(List<CalendarDayItem> days, int itemWidth)
  {
    this.days = days;
    this.itemWidth = itemWidth;
  }

  @Override
  public CalendarDayHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
  {
    return createHolder(viewGroup, viewType);
  }

  public CalendarDayHolder createHolder(ViewGroup viewGroup, int viewType)
  {

    View view = View.inflate(viewGroup.getContext(), AppResourceIds.LayoutRes.item_calendar_day, null);
    // A width of 0 or less keeps the inflated layout's own size; otherwise every cell gets exactly
    // this width and fills the parent's height.
    if (itemWidth > 0) {
      view.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
    }
    return new CalendarDayHolder(view);
  }

  public void bindHolder(CalendarDayHolder viewHolder, int position)
  {
    CalendarDayItem item = days.get(position);
    viewHolder.dayText.setText(String.valueOf(item.getDay()));
    viewHolder.weekText.setText(item.getWeek());
    // Both texts share the selected state so a style selector can highlight the whole cell.
    viewHolder.dayText.setSelected(position == selectedPosition);
    viewHolder.weekText.setSelected(position == selectedPosition);

    viewHolder.itemView.setOnClickListener(new DayClickListener(this, position));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    bindHolder((CalendarDayHolder) viewHolder, position);
  }

  @Override
  public int getItemCount()
  {
    // A null day list counts as empty.
    return days == null ? 0 : days.size();
  }

  class CalendarDayHolder extends RecyclerView.ViewHolder
  {

    TextView dayText;
    TextView weekText;

    public CalendarDayHolder(View itemView)
    {
      super(itemView);
      dayText = (TextView) itemView.findViewById(AppResourceIds.IdRes.txt_day);
      weekText = (TextView) itemView.findViewById(AppResourceIds.IdRes.txt_week);
    }

  }

  public int getSelectedPosition()
  {
    return selectedPosition;
  }

  public void setSelectedPosition(int selectedPosition)
  {
    // Only stores the index; cells already bound keep their old highlight until rebound.
    this.selectedPosition = selectedPosition;
  }

  public void setItemClickListener(ItemClickListener listener)
  {
    this.itemClickListener = listener;
  }
}
