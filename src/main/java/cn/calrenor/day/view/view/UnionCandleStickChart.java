/*
 * Draws a scrollable, zoomable candlestick chart on top of the grid drawn by UnionGridChart, with
 * optional 波深 level lines derived from recent highs and lows. Each onDraw pass first scans the
 * visible window of stickData to set maxValue and minValue, may widen them in computeBoshenLevels,
 * builds the axis titles, lets the grid draw, then paints candles and level lines from that same
 * shared state. List index 0 sits at the right edge and each higher index is drawn one slot
 * further left; drawOffset is the index in the rightmost slot. Touch drags change drawOffset and
 * pinches change stickWidth. Live updates go through setCurrentStickData and insertStick, which
 * both work on the entry at START_INDEX.
 */
package cn.calrenor.day.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calrenor.day.util.DensityUtils;
import cn.calrenor.day.util.NumberUtils;
import cn.calrenor.day.view.Candle;
import cn.calrenor.day.view.PriceLabel;
import cn.calrenor.day.view.marker.ChartMarker;

import java.util.ArrayList;
import java.util.List;

public class UnionCandleStickChart extends UnionGridChart
{ 
	

	/**
	 * Chooses which extreme computeBoshenLevels anchors on: BOTTOM tracks the lowest low and
	 * projects levels upward, TOP tracks the highest high and projects downward.
	 */
	public final static int BOSHEN_TYPE_BOTTOM = 1;
	public final static int BOSHEN_TYPE_TOP = 2; 
 
 	/**
 	 * MODE_BAND and MODE_CHANNEL are the values of touchMode; MODE_CHANNEL shortens the long-press
 	 * delay to 500 ms and routes moves and releases to crossLineChart. DEFAULT_BOSHEN_CYCLE is the
 	 * starting boshenCycle, the number of candles after the start index that computeBoshenLevels
 	 * scans.
 	 */
 	public final static int MODE_BAND = 1, MODE_CHANNEL = 2, LEVEL_COUNT = 5, DEFAULT_MAX_STICKS = 300, DEFAULT_BOSHEN_CYCLE = 60;

	/**
	 * START_INDEX is the first list index drawn as a candle and the first used in the range and
	 * level scans. Entries below it still take up slots at the right edge while drawOffset is
	 * below it. setCurrentStickData and insertStick both work on the entry at this index.
	 */
	public final static int DEFAULT_BOSHEN_COLOR = Color.parseColor("#8EE5EE"),
			DEFAULT_NEGATIVE_COLOR = Color.parseColor("#8EE5EE"),

			RED_STROKE = Color.RED, RED_FILL = Color.RED,

			DEFAULT_LINE_TYPE = MODE_BAND, START_INDEX = 8,

			RED_POPUP_TEXT = Color.RED,

			RED_POPUP_DATA = Color.RED,

			GRAY_COLOR = Color.LTGRAY;


    /**
     * Static, so the flag is shared by every instance; onTouchEvent clears it when it hides the
     * boshen layout.
     */
    public static boolean  popupShowing=false;
	/**
	 * Index 0 is drawn rightmost and each higher index one slot further left.
	 */
	protected List<Candle> stickData;
	/**
	 * Recomputed at the start of each onDraw from the visible window, padded, and possibly widened
	 * by computeBoshenLevels; every y coordinate in this class is mapped between these two values.
	 */
	protected double maxValue, minValue;
	/**
	 * Fraction of stickWidth left empty on each side of a candle body; at stickWidth 10 the body
	 * spans rightPos+1.2 to rightPos+8.8.
	 */
	public final float barWidthRatio = 0.12f;
	/**
	 * While false, the first candle of each onDraw scan resets maxValue and minValue instead of
	 * only widening them.
	 */
	protected boolean firstPassDone = false;
	/**
	 * Pixel width of one candle slot; zoomIn and zoomOut change it by 2, and updateLongitudeTitles
	 * may widen it by 5.
	 */
	private float stickWidth = 6;
	/**
	 * Index of the candle drawn in the rightmost slot; scrolling moves it and scrollBackward
	 * clamps it at 0.
	 */
	private int drawOffset = 0;
	private List<ChartMarker> markers = new ArrayList<ChartMarker>();

	private  boolean boshenLine = false;
	private int boshenType = BOSHEN_TYPE_BOTTOM;
	private TextView boshenText;
	private LinearLayout boshenLayout;
	/**
	 * boshenIndex is the last candle index that computeBoshenLevels used as a base, and
	 * drawBoshenLevels draws only while drawOffset is at or below it. layoutPopupId and
	 * layoutDataId are the layout and view ids read by showBoshenPopup, which does nothing while
	 * the layout id is 0.
	 */
	private  int boshenCycle = DEFAULT_BOSHEN_CYCLE,boshenIndex=0,layoutPopupId=0, layoutDataId=0;
	/**
	 * Set in drawSticks to the center x of the boshenIndex candle when that candle is in view, and
	 * reset to 0 at the start of each drawSticks call.
	 */
	private  float boshenX= 0.0f;
	/**
	 * Optional linked view that gets the press position on each ACTION_DOWN and, in MODE_CHANNEL,
	 * move and release events while it is visible.
	 */
	CrossLineChart crossLineChart;
	private PopupWindow popupWindow;
	/**
	 * Ten values filled by computeBoshenLevels: index 0 is the anchoring extreme, index 1 the
	 * opposite extreme, indexes 2 to 9 the projected levels.
	 */
	private double []levelValues;

    /**
     * Palette indexed by level group: entry 0 for levels 0 and 1, entry 2 for levels 4 and 7, and
     * entries 1, 3 and 4 for the dashed groups starting at levels 2, 5 and 8.
     */
    private int[]lineColors={Color.BLUE,Color.parseColor("#ff00cc"),Color.parseColor("#ff9900"),Color.parseColor("#00cc00"),Color.RED};

	/**
	 * Names paired by index with levelValues in showBoshenPopup, so the list's length matches the
	 * ten levels.
	 */
	private String[]lineNames={"线  a","线  b","线一","线二","线三","线四","线五","线六","线七","线八"};
    private int stickBorderColor = Color.RED;

	private int stickFillColor = RED_FILL;

	/**
	 * Range for the lower chart's titles; it is set from outside and not derived from stickData
	 * here.
	 */
	protected double buttomMaxValue = 0.0, buttomMinValue = 0.0;

	/**
	 * Added to stickWidth only when turning pixel distances into candle counts in scrolling,
	 * zooming and hit-testing; drawSticks steps by stickWidth alone.
	 */
	protected int stickGap = 1;

	/**
	 * Incremented on each ACTION_DOWN and reset to 0 on ACTION_UP in MODE_CHANNEL.
	 */
	int touchCount = 0;

	/**
	 * Absolute stickData indexes where updateLongitudeTitles placed a date. drawSticks consumes
	 * them from the front as it reaches each index, so they must stay in ascending order.
	 */
	private List<Integer> labelIndexes=new ArrayList<>();

	/**
	 * Posted on ACTION_DOWN and removed on the next down or on ACTION_UP, so it runs only when a
	 * press is held past the delay.
	 */
	private Runnable longPressTask;
	int touchMode = MODE_BAND;

	/**
	 * STATE_MOVE arms single-finger dragging and STATE_DOWN arms pinch zoom after a second finger
	 * lands. STATE_SCALE marks that a drag step has been applied. STATE_IDLE, set when a finger
	 * lifts, blocks both until the next ACTION_DOWN.
	 */
	private final int STATE_IDLE = 0;
	private final int STATE_DOWN = 1;
	private final int STATE_MOVE = 2;
	private final int STATE_SCALE = 3;
	int gestureState;
	private int lastTouchX;

	/**
	 * Finger spacing at the last zoom step; each pinch step compares the new spacing against it.
	 */
	private float scaleStartDistance = 0;

	private float scaleDistance = 0;

	/**
	 * Horizontal distance gathered across ACTION_MOVE events until it reaches one stickWidth; it
	 * is then turned into a scroll and reset.
	 */
	private float dragAccumulator = 0.0f;

	/**
	 * Changed through setTop; when false, neither dragging nor pinching changes the chart.
	 */
	private boolean dragEnabled = true;

	/**
	 * Position of the last ACTION_DOWN, kept for outside readers through the getters.
	 */
	private float lastPositionX = 0;

	private float lastPositionY = 0;

	/**
	 * Reset to false on each ACTION_DOWN; while true, ACTION_MOVE skips dragging and zooming.
	 */
	boolean suppressMove;

	public UnionCandleStickChart(Context context) {
		super(context);
	}

	public UnionCandleStickChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnionCandleStickChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean getBoshenLine(){
        return boshenLine;
    }
	public void setBoshenLine(boolean isBoShen){
		this.boshenLine = isBoShen;
	}

	public int getBoshenType (){
		return boshenType;
	}

	public void setBoshenType(int bsType){
		this.boshenType = bsType;
	}

	public int getBoshenCycle(){
		return boshenCycle;
	}
	public void setBoshenCycle(int boshenCycle){
		this.boshenCycle = boshenCycle;
	}
	public TextView getTxtLineBoshen() {
		return boshenText;
	}

	public void setTxt_line_boshen(TextView txt_line_boshen) {
		this.boshenText = txt_line_boshen;
	}

	public int getLayoutPopuId() {
		return layoutPopupId;
	}

	public void setLayoutPopuId(int layoutPopuId) {
		this.layoutPopupId = layoutPopuId;
	}

	public int getLayoutDataId() {
		return layoutDataId;
	}

	public void setLayoutDataId(int layoutDataId) {
		this.layoutDataId = layoutDataId;
	}
	public float getPlotWidth() {
		return getDataAreaWidth();
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	public LinearLayout getBoshenLayout() {
		return boshenLayout;
	}

	public void setBoshenLayout(LinearLayout boshenLayout) {
		this.boshenLayout = boshenLayout;
	}

	public double getButtomMaxValue() {
		return buttomMaxValue;
	}

	public void setButtomMaxValue(double buttomMaxValue) {
		this.buttomMaxValue = buttomMaxValue;
	}

	public double getButtomMinValue() {
		return buttomMinValue;
	}

	public void setButtomMinValue(double buttomMinValue) {
		this.buttomMinValue = buttomMinValue;
	}

	/**
	 * The order of steps matters. The price range must be set before computeBoshenLevels widens
	 * it, and both must finish before the titles are built so the axis labels cover the levels.
	 * updateLongitudeTitles must fill labelIndexes before drawSticks consumes them.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		if (stickData != null && !stickData.isEmpty()) {
			// Number of whole slots across the plot; the scan covers numDisplayed+1 indexes, e.g.
			// width 600 and stickWidth 6 scan start to start+100.
			int numDisplayed = (int) (getDataAreaWidth() / stickWidth);
			// Indexes below START_INDEX are left out of the range, so the scan starts at whichever
			// of drawOffset and START_INDEX is larger.
			if (drawOffset < START_INDEX) {
				for (int i = START_INDEX; i <= START_INDEX + numDisplayed; i++) {
					if (stickData != null && i < stickData.size()) {
						if (!firstPassDone && i == START_INDEX) {
							maxValue = stickData.get(i).getHigh();
							minValue = stickData.get(i).getLow();
						} else {
							if (maxValue < stickData.get(i).getHigh())
								maxValue = stickData.get(i).getHigh();
							if (minValue > stickData.get(i).getLow())
								minValue = stickData.get(i).getLow();
						}
					}
				}
			} else {
				for (int i = drawOffset; i <= drawOffset + numDisplayed; i++) {
					if (stickData != null && i < stickData.size()) {
						if (!firstPassDone && i == drawOffset) {
							maxValue = stickData.get(i).getHigh();
							minValue = stickData.get(i).getLow();
						} else {
							if (maxValue < stickData.get(i).getHigh())
								maxValue = stickData.get(i).getHigh();
							if (minValue > stickData.get(i).getLow())
								minValue = stickData.get(i).getLow();
						}
					}
				}
			}

			// Pads both ends by a third of one grid step. With high 110, low 90 and 5 latitude
			// lines, max becomes 110+20/4/3≈111.67. min then uses the new max: 90-21.67/4/3≈88.19.
			maxValue = maxValue + (maxValue - minValue) / (getLatitudeNum() - 1) / 3;
			minValue = minValue - (maxValue - minValue) / (getLatitudeNum() - 1) / 3;
		}
		if(getBoshenLine()){
			computeBoshenLevels();//主图波深
		}
		if (isDisplayButtomChart()) {
			updateLatitudeButtomTitles();
		}
		updateLatitudeTopTitles();
		updateLongitudeTitles();

		super.onDraw(canvas);

		drawSticks(canvas);
		if(getBoshenLine()){
			drawBoshenLevels(canvas);//主图波深
		}
	}

	/**
	 * 计算波深各档位的数值
	 */
	public void computeBoshenLevels() {
		// Scans boshenCycle+1 candles from the first drawn index, tracking the overall high and
		// low and the index of the anchoring extreme. Only candles with a non-empty date take
		// part. On a tie the earliest index keeps the extreme, since the comparisons are strict.
		if (stickData != null && !stickData.isEmpty()) {
			double high = 0.0;
			double low = 0.0;
			double rangeHigh = 0.0;
			double rangeLow = 0.0;
			int start;
			if (getDrawOffset() < START_INDEX) {
				start = START_INDEX;
			} else {
				start = getDrawOffset();
			}
			int extremeIndex = 0;
			// 在周期内找出最高最低价以及极值所在下标
			for (int i = start; i <= getBoshenCycle() + start && i < stickData.size(); i++) {
				Candle stick = stickData.get(i);
				if (stick == null || !TextUtils.isEmpty(stick.getDate())) {
					if (i == start) {
						rangeHigh = stick.getHigh();
						rangeLow = stick.getLow();
						extremeIndex = i;
						low = rangeLow;
						high = rangeHigh;
					} else {
						if (rangeLow > stick.getLow()) {
							rangeLow = stick.getLow();
						}
						if (rangeHigh < stick.getHigh()) {
							rangeHigh = stick.getHigh();
						}
					}
					// For BOTTOM the extreme is the lowest low and for TOP the highest high; low
					// and high start from the first candle's values.
					if (getBoshenType() == BOSHEN_TYPE_BOTTOM) {
						if (low > stick.getLow()) {
							low = stick.getLow();
							extremeIndex = i;
						}
					} else if (getBoshenType() == BOSHEN_TYPE_TOP && high < stick.getHigh()) {
						high = stick.getHigh();
						extremeIndex = i;
					}
				}
			}
			// The extreme candle starts the base set; boshenIndex follows the last candle added to
			// it.
			List<Candle> baseSticks = new ArrayList<>();
			baseSticks.add(stickData.get(extremeIndex));
			boshenIndex = extremeIndex;
			double range = rangeHigh - rangeLow;
			// 波幅不足时向后追加K线，最多10根
			if (!isRangeEnough(baseSticks, range)) {
				// If the extreme candle alone spans no more than a fifth of the window range, up
				// to 10 following indexes are checked. With one base candle, any candle breaking
				// its high or low is added, and the search stops once the span is enough. With
				// two, only a candle breaking their combined high or low is added, and the search
				// ends there, so the base holds at most three candles.
				int count = 1;
				int next = extremeIndex + 1;
				for (int step = 1; next < stickData.size() && step <= 10; step++, next++) {
					if (count == 2) {
						if (stickData.get(next).getHigh() > Math.max(baseSticks.get(0).getHigh(), baseSticks.get(1).getHigh())
								|| stickData.get(next).getLow() < Math.min(baseSticks.get(0).getLow(), baseSticks.get(1).getLow())) {
							count++;
							baseSticks.add(stickData.get(next));
							boshenIndex = next;
							break;
						}
					} else if (stickData.get(next).getHigh() > baseSticks.get(0).getHigh()
							|| stickData.get(next).getLow() < baseSticks.get(0).getLow()) {
						count++;
						baseSticks.add(stickData.get(next));
						boshenIndex = next;
						if (isRangeEnough(baseSticks, range)) {
							break;
						}
					}
				}
			}
			// The span of the base candles sets the high and low used for the projection.
			for (int i = 0; i < baseSticks.size(); i++) {
				if (i == 0) {
					high = baseSticks.get(i).getHigh();
					low = baseSticks.get(i).getLow();
				} else {
					if (high < baseSticks.get(i).getHigh()) {
						high = baseSticks.get(i).getHigh();
					}
					if (low > baseSticks.get(i).getLow()) {
						low = baseSticks.get(i).getLow();
					}
				}
			}
			// Multipliers applied to the base span to place levels 2 to 9.
			double[] ratios = {0.83, 1.4, 2.1, 2.5, 2.97, 3.7, 4.25, 5.0};
			double[] levels = new double[10];
			// Example for BOTTOM with a base low of 10 and high of 12: levels 0 and 1 are 10 and
			// 12, level 2 is 12+2*0.83=13.66, and level 9 is 12+2*5.0=22. TOP mirrors this below
			// the low.
			levels[0] = getBoshenType() == BOSHEN_TYPE_BOTTOM ? low : high;
			levels[1] = getBoshenType() == BOSHEN_TYPE_BOTTOM ? high : low;
			for (int i = 0; i < ratios.length; i++) {
				if (getBoshenType() == BOSHEN_TYPE_BOTTOM) {
					levels[i + 2] = (high - low) * ratios[i] + high;
				} else if (getBoshenType() == BOSHEN_TYPE_TOP) {
					levels[i + 2] = low - (high - low) * ratios[i];
				}
			}
			// 扩展纵轴范围以容纳所有档位
			for (int i = 0; i < levels.length; i++) {
				// Each level outside the current range moves that bound onto it and adds a
				// third-of-grid-step pad, so every level lands inside the plot.
				if (levels[i] < minValue) {
					minValue = levels[i];
					minValue -= (maxValue - minValue) / (getLatitudeNum() - 1) / 3.0;
				}
				if (levels[i] > maxValue) {
					maxValue = levels[i];
					maxValue += (maxValue - minValue) / (getLatitudeNum() - 1) / 3.0;
				}
			}
			// Read later by drawBoshenLevels and showBoshenPopup, which both use indexes 0 to 9.
			levelValues = levels;
		}
	}

	/**
	 * 给定K线的波幅是否超过参考波幅的五分之一，空列表视为足够
	 */
	public boolean isRangeEnough(List<Candle> sticks, double range) {
		// Example: a range of 20 needs a span above 4, so a base with high 105 and low 101 is not
		// enough, while 106 and 101 is.
		boolean enough = false;
		if (sticks != null && !sticks.isEmpty()) {
			double low = 0.0;
			double high = 0.0;
			for (int i = 0; i < sticks.size(); i++) {
				if (i == 0) {
					high = sticks.get(i).getHigh();
					low = sticks.get(i).getLow();
				} else {
					if (high < sticks.get(i).getHigh()) {
						high = sticks.get(i).getHigh();
					}
					if (low > sticks.get(i).getLow()) {
						low = sticks.get(i).getLow();
					}
				}
			}
			if (high - low > range / 5.0) {
				enough = true;
			}
		} else {
			enough = true;
		}
		return enough;
	}

	/**
	 * Handles another linked chart's event with the crosshair's Y line turned off, then passes the
	 * event on as coming from this chart.
	 */
	@Override
	public void onNotifyEvent(BaseChart chart) {
		super.setDisplayCrossYOnTouch(false);
		super.onNotifyEvent(chart);
		super.notifyEvent(this);
	}

	/**
	 * 设置X轴长度
	 */
	protected void updateLongitudeTitles() {
		// Guards the divisions below against a zero or negative width.
		if (stickWidth <= 0) {
			stickWidth = 1;
		}

		List<String> list = new ArrayList<String>();
		labelIndexes.clear();
		// Slots across the plot, rounded up. Width 600, stickWidth 6 and 4 longitude lines give
		// 100 slots and label offsets of 0, 25, 50, 75 and 100 from drawOffset.
		int STICKCOUNT = (int) Math.ceil(getDataAreaWidth() / stickWidth);
		if (this.stickData != null && this.stickData.size() >0) {
            for (int i = 0; i <= getLongitudeNum(); i++) {
                int index = (int) (Math.floor(STICKCOUNT * 1.0f * i / getLongitudeNum()));


                // Stops at the end of the data, so fewer titles are produced when the window runs
                // past the list.
                if (drawOffset + index >= this.stickData.size())
                    break;
				// Drops the first five characters of the date; a null date gives an empty title
				// and no labelIndexes entry.
				String dateStr = this.stickData.get(drawOffset + index).getDate()!=null?this.stickData.get(drawOffset + index).getDate().substring(5):"";
                list.add(String.valueOf(dateStr));
				//记录日历下标
				if(this.stickData.get(drawOffset + index).getDate()!=null){
					labelIndexes.add(drawOffset + index);
				}
            }
            // With two or fewer titles and more than ten candles, every slot is widened by 5
            // pixels and the titles are rebuilt. Wider slots give smaller offsets, so more of them
            // fall inside the data. The new width stays in stickWidth.
            if(list.size()<=2&&this.stickData.size()>10){
				stickWidth=stickWidth+5;
				//控制缩放标尺时显示日期数
				updateLongitudeTitles();
				return;
			}
		// When all five positions got dates, the first one is dropped, so drawSticks draws no
		// divider or date at the rightmost position.
		if(labelIndexes.size()==5){
			labelIndexes.remove(0);
		}
        }


		super.setLongitudeTitles(list);
	}

	/**
	 * 设置Y轴长度(上)
	 */
	protected void updateLatitudeTopTitles() {
		// Produces latitudeNum+1 titles from minValue up to maxValue; min 88, max 112 and 4 lines
		// give 88, 94, 100, 106 and 112.
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < getLatitudeNum(); i++) {
			list.add(formatValue(minValue + i * getPriceStep()));
		}
		list.add(String.valueOf(formatValue(maxValue)));
		super.setLatitudeTopTitles(list);
	}

	/**
	 * 设置Y轴长度(底)
	 */
	protected void updateLatitudeButtomTitles() {
		// Same pattern for the lower chart: buttomLatitudeNum+1 evenly spaced titles from
		// buttomMinValue to buttomMaxValue.
		List<String> list = new ArrayList<String>();
		double step = (buttomMaxValue - buttomMinValue) / getButtomLatitudeNum();
		for (int i = 0; i <= getButtomLatitudeNum(); i++) {
			list.add(formatValue(buttomMinValue + i * step));
		}
		super.setLatitudeButtomTitles(list);
	}

	/**
	 * Merges a live quote into the candle at START_INDEX when both dates agree in their first ten
	 * characters, the length of yyyy-MM-dd. A quote from another day, or an empty date, changes
	 * nothing. It needs more than START_INDEX entries.
	 */
	public void setCurrentStickData(Candle candle){
		if (this.stickData != null && this.stickData.size() > START_INDEX) {
			// A candle with negative time is removed first, so the next entry moves into
			// START_INDEX and receives the update.
			if (this.stickData.get(START_INDEX).getTime()<0){
				this.stickData.remove(START_INDEX);
			}
			Candle oldCandle = this.stickData.get(START_INDEX);
			if(oldCandle!=null&&candle!=null){
				//实时刷新
				String dbDate =oldCandle.getDate();
				String dataDate=candle.getDate();
				if(!TextUtils.isEmpty(dbDate)&&!TextUtils.isEmpty(dataDate)){
					if(dbDate.substring(0,"yyyy-MM-dd".length()).equals(dataDate.substring(0,"yyyy-MM-dd".length()))){
						double closeVal=candle.getClose();
						oldCandle.setClose(closeVal);
						// Only the close moves, and the high or the low is stretched to reach it;
						// a high of 12 and a close of 12.5 give a high of 12.5.
						if (closeVal > oldCandle.getHigh()){
							oldCandle.setHigh(closeVal);
						}else if (closeVal < oldCandle.getLow()){
							oldCandle.setLow(closeVal);
						}
						oldCandle.setDate(dataDate);
						this.stickData.set(START_INDEX,oldCandle);
						invalidate();
					}

				}

			}
		}
	}
	/**
	 * Adds a new candle at START_INDEX, pushing the previous one to START_INDEX+1 after copying
	 * the new candle's date onto it. Like setCurrentStickData, it first drops a negative-time
	 * candle at that index.
	 */
	public void insertStick(Candle candle) {
		if (this.stickData != null && this.stickData.size() > START_INDEX) {
			if (this.stickData.get(START_INDEX).getTime()<0){
				this.stickData.remove(START_INDEX);
			}
			if(candle!=null){
				this.stickData.get(START_INDEX).setDate(candle.getDate());
				this.stickData.add(START_INDEX,candle);
				invalidate();
			}
		}
	}

	/**
	 * 绘制
	 */
	protected void drawSticks(Canvas canvas) {
		// Paints from drawOffset leftwards, one slot per index, starting at the rightmost slot.
		// The price labels consider every index in the window. Bodies, wicks, date dividers and
		// boshenX are handled only from START_INDEX on.
		if (this.stickData != null && this.stickData.size() > 0) {
			Paint paintRise = new Paint();
			paintRise.setColor(positiveStickFillColor);
			paintRise.setStyle(Paint.Style.FILL);
			paintRise.setStrokeWidth(getStickWidth());

			Paint paintFall = new Paint();
			paintFall.setColor(negativeStickFillColor);
			paintFall.setStyle(Paint.Style.FILL);
			paintFall.setStrokeWidth(getStickWidth());

			Paint paintFallH = new Paint();
			paintFallH.setColor(negativeStickFillColor);
			paintFallH.setStyle(Paint.Style.FILL);
			paintFallH.setStrokeWidth(getShadowLineWidth());

			Paint paintRiseH = new Paint();
			paintRiseH.setColor(positiveStickFillColor);
			paintRiseH.setStyle(Paint.Style.FILL);
			paintRiseH.setStrokeWidth(getShadowLineWidth());

			Paint paintText = new Paint();
			paintText.setColor(getLongitudeFontColor());
			paintText.setTextSize(getLongitudeFontSize());
			paintText.setAntiAlias(true);


			// Divider and border paint, dashed when the grid's longitudes are dashed.
			Paint paintPJ = new Paint();
			paintPJ.setColor(getLongitudeColor());
			if (isDashLongitude()) {
				paintPJ.setPathEffect(getDashEffect());

			}

			boshenX = 0.0f;


			Paint paintCross = new Paint();
			paintCross.setColor(crossStarColor);

			float rightPos = getDataAreaRight() - stickWidth;

			// Rounded up so a partial slot at the left edge is still drawn; the breaks below stop
			// once rightPos leaves the view.
			int stickCount = (int) Math.ceil(getDataAreaWidth() / (stickWidth ));

			PriceLabel maxPriceLabel = new PriceLabel(), minPriceLabel = new PriceLabel();

			for (int i =( drawOffset ); i < (drawOffset)+stickCount; i++) {
				if (i< this.stickData.size())
				{
					if (rightPos<getLeftBorderX()&&axisAlignment==4)
						break;
					if (rightPos<0)
						break;
					Candle stick = this.stickData.get(i);
					// Drawable height of the upper chart. The y of a price p is
					// area*(1-(p-min)/(max-min)), so with area 400, min 88 and max 112 a price of
					// 100 maps to 200 before chartOffsetY is added.
					double area = getUpperChartHeight() - bottomMargin;
					if (!isDisplayButtomChart()) {
						area = getUpperChartHeight() - getAxisXTitleHeight() - chartOffsetY;
					}
					float openY = (float) (area * (1 - ((stick.getOpen() - getMinValue()) / (getMaxValue() - getMinValue()))));
					float closeY = (float) (area * (1 - ((stick.getClose() - getMinValue()) / (getMaxValue() - getMinValue()))));
					float maxY = (float) (area * (1 - ((stick.getHigh() - getMinValue()) / (getMaxValue() - getMinValue()))));
					float minY = (float) (area * (1 - ((stick.getLow() - getMinValue()) / (getMaxValue() - getMinValue()))));

					//最高价 最低价数据坐标计算
					if (minPriceLabel.getPrice() != 0.0) {
						if (minPriceLabel.getPrice() > stick.getLow()) {
							minPriceLabel.setPrice(stick.getLow());
							float min_x = rightPos + (stickWidth / 2) ;
							minPriceLabel.setX(min_x);
							minPriceLabel.setY(minY);
						}
					} else {
						minPriceLabel.setPrice(stick.getLow());
						float min_x = rightPos + (stickWidth / 2)  ;
						minPriceLabel.setX(min_x);
						minPriceLabel.setY(minY);
					}

					if (maxPriceLabel.getPrice() != 0.0) {
						if (maxPriceLabel.getPrice() < stick.getHigh()) {
							maxPriceLabel.setPrice(stick.getHigh());
							float max_x = rightPos + (stickWidth / 2) ;
							maxPriceLabel.setX(max_x);
							maxPriceLabel.setY(maxY);
						}
					} else {
						maxPriceLabel.setPrice(stick.getHigh());
						float max_x = rightPos + (stickWidth / 2);
						maxPriceLabel.setX(max_x);
						maxPriceLabel.setY(maxY);
					}
					if (i>=START_INDEX){
						if (i==boshenIndex){
							boshenX= rightPos+(stickWidth/2);
						}
						// 底部显示日历
						if(labelIndexes.size()>0&&(labelIndexes.get(0)==i)){
							//竖线
							labelIndexes.remove(0);
							// Consumes the matching front entry of labelIndexes and draws a
							// divider through the upper chart, and through the lower grid when it
							// is shown. The date, with its first five characters removed, is drawn
							// below it.
							canvas.drawLine(rightPos + (stickWidth/2)  , this.topMargin+ chartOffsetY,
									rightPos +(stickWidth/2)  , this.displayLowerGrid ? getUpperChartHeight() - bottomMargin+ chartOffsetY : getUpperChartHeight()
											- getAxisXTitleHeight() - 2, paintPJ);
							if(displayLowerGrid){
								canvas.drawLine(rightPos + (stickWidth/2) , getUpperChartHeight() + chartOffsetY, rightPos  + (stickWidth/2) , super.getHeight() - getAxisXTitleHeight()- 2, paintPJ);
							}
							if(stick!=null&&stick.getDate()!=null){
								String str = stick.getDate().substring(5);
								// Shifts the text left by about half its width, counting each
								// character as half the font size.
								canvas.drawText(str, (rightPos + (stickWidth / 2))- (str.length() * getLongitudeFontSize()) / 4f, super.getHeight() - 1, paintText);
							}

						}
						// Rising candle: the body runs from the close at the top to the open
						// below, with separate wicks above the close and below the open. Bodies
						// are skipped once slots are narrower than 2 pixels, leaving only the
						// wicks.
						if (stick.getOpen() < stick.getClose()) {

							if (stickWidth >= 2) {
								// 方块 阳线
								canvas.drawRect(rightPos + stickWidth * (barWidthRatio), closeY + chartOffsetY, stickWidth + rightPos - stickWidth * (barWidthRatio), openY + chartOffsetY, paintRise);
							}
							// 上影线
							if (maxY < closeY) {
								canvas.drawLine(rightPos + (stickWidth/2), maxY + chartOffsetY, rightPos + (stickWidth/2)  , closeY + chartOffsetY, paintRiseH);
							}
							// 下影线
							if (openY < minY) {
								canvas.drawLine(rightPos + (stickWidth/2) , openY + chartOffsetY, rightPos  + (stickWidth/2), minY + chartOffsetY, paintRiseH);
							}
						} else if (stick.getOpen() > stick.getClose()) {
							if (stickWidth >= 2) {
								// 实心方块 阴线
								canvas.drawRect(rightPos + stickWidth * (barWidthRatio), openY + chartOffsetY, stickWidth + rightPos - stickWidth * (barWidthRatio), closeY + chartOffsetY, paintFall);
							}
							// 中线
							canvas.drawLine(rightPos + (stickWidth/2), maxY + chartOffsetY, rightPos + (stickWidth/2), minY + chartOffsetY, paintFallH);
						} else {
							// 实心方块 十字星
							canvas.drawRect(rightPos + stickWidth * (barWidthRatio), closeY - 1 + chartOffsetY, stickWidth + rightPos - stickWidth * (barWidthRatio), openY + 1 + chartOffsetY, paintCross);
							// 中线
							canvas.drawLine(rightPos + (stickWidth/2), maxY + chartOffsetY, rightPos + (stickWidth/2), minY + chartOffsetY, paintCross);
						}

					}

				}


				// Moves one slot left for every index, including skipped ones, so slots stay
				// aligned with list indexes.
				rightPos = rightPos - stickWidth;

			}
			// Frames the data area with vertical borders at its left and right edges, repeated
			// across the lower grid when it is shown.
			canvas.drawLine(getLeftBorderX(), this.topMargin + chartOffsetY, getLeftBorderX(),
					this.displayLowerGrid ? getUpperChartHeight() - bottomMargin + chartOffsetY : getUpperChartHeight() - getAxisXTitleHeight() - 2, paintPJ);
			canvas.drawLine(getDataAreaRight(), this.topMargin + chartOffsetY, getDataAreaRight(),
					this.displayLowerGrid ? getUpperChartHeight() - bottomMargin + chartOffsetY : getUpperChartHeight() - getAxisXTitleHeight() - 2, paintPJ);
			if(displayLowerGrid){
				canvas.drawLine(getLeftBorderX(), getUpperChartHeight() + chartOffsetY, getLeftBorderX(), super.getHeight() - getAxisXTitleHeight()- 2, paintPJ);
				canvas.drawLine(getDataAreaRight(), getUpperChartHeight() + chartOffsetY, getDataAreaRight(), super.getHeight() - getAxisXTitleHeight()- 2, paintPJ);
			}
			Paint dataPaint = new Paint();
			dataPaint.setColor(Color.WHITE);
			dataPaint.setTextSize(DensityUtils.dip2px(getContext(), 10));
			dataPaint.setAntiAlias(true);
			// From here paintCross is reused for the high and low markers.
			paintCross.setColor(Color.parseColor("#637499"));


			//绘制最低点
			int minFlag = minPriceLabel.getX()>(getDataAreaRight()-getLeftBorderX())/2f?-60:60;
			// minFlag is -60 when the low lies right of half the data width, so the leader line
			// and value box extend 60 pixels toward the middle instead of past the edge. The box
			// is 14 dp tall and 10 pixels wider than the text.
			canvas.drawLine(minPriceLabel.getX(),minPriceLabel.getY()+chartOffsetY, minPriceLabel.getX()+minFlag, minPriceLabel.getY()+chartOffsetY, paintCross);
			//绘制数值背景框
			float minTxtWidth = dataPaint.measureText(NumberUtils.formatCompact(minPriceLabel.getPrice()));
			if (minFlag > 0)
			{
				canvas.drawRect(minPriceLabel.getX()+minFlag, minPriceLabel.getY()+chartOffsetY-DensityUtils.dip2px(getContext(), 7), (minPriceLabel.getX()+minFlag)+minTxtWidth+10, minPriceLabel.getY()+chartOffsetY+DensityUtils.dip2px(getContext(), 7), paintCross);
				canvas.drawText(NumberUtils.formatCompact(minPriceLabel.getPrice()),minPriceLabel.getX()+minFlag+5, minPriceLabel.getY()+chartOffsetY+DensityUtils.dip2px(getContext(), 4), dataPaint);
			}
			else
			{
				canvas.drawRect(minPriceLabel.getX()+minFlag-minTxtWidth-10, minPriceLabel.getY()+chartOffsetY-DensityUtils.dip2px(getContext(), 7), minPriceLabel.getX()+minFlag,minPriceLabel.getY()+chartOffsetY+DensityUtils.dip2px(getContext(), 7), paintCross);
				canvas.drawText(NumberUtils.formatCompact(minPriceLabel.getPrice()),minPriceLabel.getX()+minFlag-minTxtWidth-5, minPriceLabel.getY()+chartOffsetY+DensityUtils.dip2px(getContext(), 4), dataPaint);
			}



			//绘制最高点
			int maxFlag = maxPriceLabel.getX()>(getDataAreaRight()-getLeftBorderX())/2f?-60:60;
			// Same placement rule for the highest price in the window.
			canvas.drawLine(maxPriceLabel.getX(),maxPriceLabel.getY()+chartOffsetY, maxPriceLabel.getX()+maxFlag, maxPriceLabel.getY()+chartOffsetY, paintCross);
			//绘制数值背景框
			float maxTxtWidth = dataPaint.measureText(NumberUtils.formatCompact(maxPriceLabel.getPrice()));
			if (maxFlag > 0)
			{
				canvas.drawRect(maxPriceLabel.getX()+maxFlag, maxPriceLabel.getY()+chartOffsetY-DensityUtils.dip2px(getContext(), 7), maxPriceLabel.getX()+maxFlag+maxTxtWidth+10, maxPriceLabel.getY()+chartOffsetY+DensityUtils.dip2px(getContext(), 7), paintCross);
				canvas.drawText(NumberUtils.formatCompact(maxPriceLabel.getPrice()),maxPriceLabel.getX()+maxFlag+5, maxPriceLabel.getY()+chartOffsetY+DensityUtils.dip2px(getContext(), 4), dataPaint);
			}
			else
			{
				canvas.drawRect(maxPriceLabel.getX()+maxFlag-maxTxtWidth-10, maxPriceLabel.getY()+chartOffsetY-DensityUtils.dip2px(getContext(), 7), maxPriceLabel.getX()+maxFlag, maxPriceLabel.getY()+chartOffsetY+DensityUtils.dip2px(getContext(), 7), paintCross);
				canvas.drawText(NumberUtils.formatCompact(maxPriceLabel.getPrice()),maxPriceLabel.getX()+maxFlag-maxTxtWidth-5, maxPriceLabel.getY()+chartOffsetY+DensityUtils.dip2px(getContext(), 4), dataPaint);
			}


		}
	}
	/**
	 * Draws the ten levels from computeBoshenLevels across the plot with right-aligned value
	 * labels. Nothing is drawn once drawOffset has scrolled past boshenIndex, or before any levels
	 * exist.
	 */
	public void drawBoshenLevels(Canvas canvas) {
		if (drawOffset<=boshenIndex){

				float plotWidth = getDataAreaWidth();

				Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				levelPaint.setColor(getLevelLineColor());
				Paint levelTextPaint = new Paint();
				levelTextPaint.setColor(getLevelLineColor());
				levelTextPaint.setTextSize(16);
				levelTextPaint.setAntiAlias(true);
			float startX= getDataAreaLeft();
				double area = getUpperChartHeight() - bottomMargin;
				if (!isDisplayButtomChart()) {
					area = getUpperChartHeight() - getAxisXTitleHeight() - chartOffsetY;
				}
			if (levelValues!=null){
				DashPathEffect dashPathEffect=new DashPathEffect(new float[]{(float) 10,(float) 10,(float) 10,(float) 10}, 1);
				String lastStr=String.valueOf(levelValues[0]);
				// Decimal places are taken from how levelValues[0] prints: 10.25 gives 2 and 10.0
				// gives 0. Every level is then formatted to that many digits.
				int digits=0;
				if (lastStr.contains(".")){
					String[] strs=lastStr.split("\\.");
					digits=!"0".equals(strs[1])?strs[1].length():0;
				}
				for (int i = 0; i < levelValues.length; i++) {
					String valueStr=NumberUtils.formatFixed(levelValues[i],digits);
					// The y position is computed from the rounded value, so the line and its label
					// agree.
					float startY = (float) (area * (1 - ((Double.valueOf(valueStr) - getMinValue()) / (getMaxValue() - getMinValue()))));
					// Levels 0, 1, 4 and 7 are solid and the rest dashed. Levels 3, 6 and 9 set no
					// color and keep the one set for 2, 5 and 8.
					if (i<2||i==4||i==7){
						levelPaint.setStyle(Paint.Style.FILL);
						if (i<2 ){
								levelPaint.setColor(lineColors[0]);
								levelTextPaint.setColor(lineColors[0]);
						}else{
								levelPaint.setColor(lineColors[2]);
								levelTextPaint.setColor(lineColors[2]);
						}
						canvas.drawLine(startX,chartOffsetY + startY,  startX+plotWidth-2, chartOffsetY + startY, levelPaint);
					}else {
						levelPaint.setStyle(Paint.Style.STROKE);
						levelPaint.setPathEffect(dashPathEffect);
						if (i==2){
							levelPaint.setColor(lineColors[1]);
							levelTextPaint.setColor(lineColors[1]);
						}else if (i==5){
							levelPaint.setColor(lineColors[3]);
							levelTextPaint.setColor(lineColors[3]);
						}else if (i==8){
							levelPaint.setColor(lineColors[4]);
							levelTextPaint.setColor(lineColors[4]);
						}
						Path path =new Path();
						path.moveTo(startX, chartOffsetY + startY);
						path.lineTo(startX + plotWidth -2, chartOffsetY + startY);
						canvas.drawPath(path, levelPaint);
					}
					// Labels read value(a) and value(b), then value(1) to value(8) for levels 2 to
					// 9.
					String leveName=null;
					if (i==0){
						leveName=valueStr+"(a)";
					}else if(i==1){
						leveName=valueStr+"(b)";
					}else{
						int level=i-1;
						leveName=valueStr+"("+level+")";
					}

					canvas.drawText(leveName, getDataAreaRight() - 5 - levelTextPaint.measureText(leveName),chartOffsetY +  startY - 1, levelTextPaint);
				}
			}
		}
	}

	/**
	 * 弹出显示
	 */
	private void showBoshenPopup(View parent) {
		// Builds and shows a popup listing all levels when both layout ids are set. It reads
		// levelValues, so a computeBoshenLevels pass must have run first. Each child of the data
		// layout must be a TextView, and there may be at most ten of them.
		int layoutId = getLayoutPopuId();
		if(layoutId>0){
			View bottomView=View.inflate(getContext(), layoutId, null);
			if (getLayoutDataId()>0){
				String lastStr=String.valueOf(levelValues[0]);
				int digits=0;
				if (lastStr.contains(".")){
					String[] strs=lastStr.split("\\.");
					digits=!"0".equals(strs[1])?strs[1].length():0;
				}
				LinearLayout popupLayout= (LinearLayout) bottomView.findViewById(getLayoutDataId());
				if (popupLayout!=null){
					for (int i = 0; i < popupLayout.getChildCount(); i++) {
						int color=0;
						TextView itemText= (TextView) popupLayout.getChildAt(i);
						if (itemText!=null){
							// For BOTTOM the rows run from level 9 down to level 0, so the highest
							// value is on top; for TOP they run from 0 to 9.
							int childIndex=getBoshenType()==BOSHEN_TYPE_BOTTOM?(lineNames.length-i-1):i;
							itemText.setText(lineNames[childIndex]+" : "+NumberUtils.formatFixed(levelValues[childIndex],digits));
							// Colors follow drawBoshenLevels, with levels 3, 6 and 9 given their
							// group colors explicitly.
							if (childIndex<2||childIndex==4||childIndex==7){
								if (childIndex<2 ){
									color=lineColors[0];
								}else{
									color=lineColors[2];
								}
							}else {
								if (childIndex==2||childIndex==3) {
									color = lineColors[1];
								}else if (childIndex==5||childIndex==6) {
									color = lineColors[3];
								}else if (childIndex==8||childIndex==9) {
									color = lineColors[4];
								}
							}
							itemText.setTextColor(color);
						}
					}
				}
			}
			PopupWindow popupWindow=new PopupWindow(bottomView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			bottomView.measure(0,0);
			int x=bottomView.getMeasuredWidth();
			int[] location=new int[2];
			//设置弹出窗体可点击
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);


			//点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他点击退出
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			parent.getLocationOnScreen(location);
			// Placed at the left border, a third of the parent's height plus 10 pixels down,
			// whatever the touch position.
			popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, (int)getLeftBorderX(), parent.getHeight()/3+10);
		}


	}


	/**
	 * 绘制当前价格虚线
	 */
	protected void drawPriceMarker(Canvas canvas) {

		// Draws a dashed line at the close of the rightmost drawn candle and a price tag in the
		// right axis. That candle is at START_INDEX, or at drawOffset once scrolled past it. The
		// size check is against 8, the value of START_INDEX.
		if (stickData != null && stickData.size() > 8) {

			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(2);
			p.setColor(Color.BLUE);
			DashPathEffect dashPathEffect=new DashPathEffect(new float[]{(float) 10,(float) 10,(float) 10,(float) 10}, 1);
			p.setPathEffect(dashPathEffect);
			Path path = new Path();

			float width = getDataAreaWidth();

			Candle stick = null;
			if (drawOffset <= START_INDEX) {
				stick = stickData.get(START_INDEX);
			} else {
				stick = stickData.get(drawOffset);
			}

			if (stick != null) {
				double area = getUpperChartHeight() - bottomMargin;
				if (!isDisplayButtomChart()) {
					area = getUpperChartHeight() - getAxisXTitleHeight() - chartOffsetY;
				}

				float y = (float) (area * (1 - ((stick.getClose() - getMinValue()) / (getMaxValue() - getMinValue()))));

				path.moveTo(getDataAreaLeft(), y + chartOffsetY);
				path.lineTo(getDataAreaLeft() + width, y + chartOffsetY);
				canvas.drawPath(path, p);


				PointF start1=null;
				PointF end1=null;
				// Keeps the tag inside the upper chart: near the top or bottom it is pinned to a
				// fixed band, and elsewhere it is centered on the line with the axis title height.
				if (y<getAxisXTitleHeight()/2f+topMargin){
					start1	= new PointF(getDataAreaRight() , getDataAreaLeft());
					end1 = new PointF(getDataAreaRight() +getRightAxisWidth(), getAxisXTitleHeight()+getDataAreaLeft());
				}else if (y>getUpperChartBottom()-getAxisXTitleHeight()/2f-topMargin){
					start1	= new PointF(getDataAreaRight() , getUpperChartBottom()-getAxisXTitleHeight());
					end1 = new PointF(getDataAreaRight() +getRightAxisWidth(), getUpperChartBottom());
				}else{
					start1	= new PointF(getDataAreaRight() , y-getAxisXTitleHeight()/2f);
					end1 = new PointF(getDataAreaRight() +getRightAxisWidth(), y+getAxisXTitleHeight()/2f);
				}
				drawPriceLabel(start1, end1, formatValue(stick.getClose()), 24, canvas);

			}
		}
	}

	/**
	 * Draws a rounded tag between two corner points, shifted down by chartOffsetY and grown 5
	 * pixels up and down. The text is white and centered, and its final size comes from
	 * getmCommonTextSize().
	 */
	private void drawPriceLabel(PointF start, PointF end, String priceStr,
								int textSize, Canvas canvas) {

		Paint paintRect = new Paint();
		paintRect.setColor(Color.parseColor("#469cff"));
		paintRect.setStyle(Paint.Style.FILL);
		Paint textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.parseColor("#3a7fc2"));
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.WHITE);
		Rect rect = new Rect((int) start.x + 4, (int) start.y - 5 + (int) chartOffsetY, (int) end.x, (int) end.y + 5 + (int) chartOffsetY);

		canvas.drawRoundRect(new RectF(rect), 10, 10, paintRect);
		textPaint.setTextSize(getmCommonTextSize());
		Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
		// Centers the text vertically: baseline = top + (box height - text height)/2 -
		// fontMetrics.top, where fontMetrics.top is negative.
		int baseline = rect.top
				+ (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top)
				/ 2 - fontMetrics.top;
		textPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(priceStr, rect.centerX(), baseline, textPaint);

	}

	/**
	 * Outlines a small triangle with its tip at start.x pointing left, 4 pixels long and 6 tall,
	 * centered on the midpoint of start.y and end.y; the variable arrowX holds that y.
	 */
	public void drawArrow(PointF start, PointF end, Paint mPaintLine,
						  Canvas canvas) {
		float arrowX = (start.y + end.y) / 2;

		mPaintLine.setStyle(Paint.Style.FILL);
		mPaintLine.setStrokeWidth(2.0f);

		float x = start.x;
		canvas.drawLine(x, arrowX + chartOffsetY, x + 4, arrowX - 3 + chartOffsetY, mPaintLine);
		canvas.drawLine(x + 4, arrowX - 3 + chartOffsetY, x + 4, arrowX + 3 + chartOffsetY,
				mPaintLine);
		canvas.drawLine(x + 4, arrowX + 3 + chartOffsetY, x, arrowX + chartOffsetY, mPaintLine);
	}

	/**
	 * Passes the candle to the onStickChanged hook, which does nothing here, then schedules a
	 * redraw with postInvalidate, which may be called off the UI thread.
	 */
	public void updateLastStick(Candle candle) {
		if (candle != null) {
			onStickChanged(candle);
			super.postInvalidate();
		}
	}

	public void onStickChanged(Candle candle) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (!touchEnabled) {
			return false;
		}
		// Movement threshold in pixels: width/50, or 5 when width/40 is below 5. A 1080-pixel view
		// gives 21 and a 160-pixel view gives 5.
		int sensitive = 0;
		if (super.getWidth() / 40 < 5) {
			sensitive = 5;
		} else {
			sensitive = super.getWidth() / 50;
		}
		switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				suppressMove = false;
				gestureState = STATE_MOVE;
				lastTouchX = (int) motionEvent.getX();
				if (getBoshenLine()){
					// A touch in the right axis strip of the upper chart opens the level popup and
					// consumes the gesture.
					if (lastTouchX>getWidth()-getRightAxisWidth()&&motionEvent.getY()<getUpperChartHeight() ){
						showBoshenPopup(this);
						return true;
					}
				}
				if (getBoshenLayout()!=null&&getBoshenLayout().getVisibility()==View.VISIBLE)
				{
					getBoshenLayout().setVisibility(View.GONE);
					popupShowing = false;
				}

				long timeStart = System.currentTimeMillis();
				touchCount++;
				// A pending long press from an earlier touch is cancelled before a new one is
				// posted, so only the latest press can fire.
				if (longPressTask != null) {
					this.removeCallbacks(longPressTask);
				}
				if(crossLineChart!=null) {
					crossLineChart.setClickPostX(motionEvent.getX());
					crossLineChart.setClickPostY(motionEvent.getY());
				}

				lastPositionX = motionEvent.getX();
				lastPositionY = motionEvent.getY();

				if (longPressTask == null) {
					longPressTask = new LongPressRunnable(this);
				}

				// The long-press delay is 500 ms in MODE_CHANNEL and 800 ms otherwise.
				if (touchMode == MODE_CHANNEL) {
					this.postDelayed(longPressTask, 500);
				} else {
					this.postDelayed(longPressTask, 800);
				}

				break;
			case MotionEvent.ACTION_MOVE:
				// In MODE_CHANNEL a visible crossLineChart also receives every move; the dragging
				// below still runs.
				if (touchMode == MODE_CHANNEL&&crossLineChart!=null&&crossLineChart.getVisibility()== VISIBLE) {
					//十字架显示时优先把拖拽交给十字架
					crossLineChart.onTouchEvent(motionEvent);
				}

				if (!suppressMove) {
					// Dragging needs a single-finger state, dragEnabled, and a move beyond the
					// threshold since lastTouchX.
					if (gestureState != STATE_DOWN && gestureState != STATE_IDLE && dragEnabled && Math.abs(lastTouchX - (int) motionEvent.getX()) > sensitive) {
						dragAccumulator += Math.abs((float) lastTouchX - motionEvent.getX());

						//拖动距离大于单个mark ,刷新

						if (dragAccumulator < stickWidth) {
							// Below one slot width the distance is only stored; lastTouchX stays
							// put until a scroll is applied.
							break;
						}
						gestureState = STATE_SCALE;
						Log.e("offent", ">>>>>" + dragAccumulator + "<<<<<");
						boolean flag = false;
						// Moving right calls scrollForward, which raises drawOffset to show higher
						// indexes; moving left calls scrollBackward, which lowers it.
						if (lastTouchX < (int) motionEvent.getX()) {
							flag = scrollForward(dragAccumulator);
						} else {
							flag = scrollBackward(dragAccumulator);
						}
						dragAccumulator = 0.0f;

						lastTouchX = (int) motionEvent.getX();
						if (flag) {
							return super.onTouchEvent(motionEvent);
						}
					}
					// Pinch: spreading by more than the threshold calls zoomIn and closing calls
					// zoomOut; the new spacing becomes the reference.
					if (gestureState == STATE_DOWN && dragEnabled) {
						//放大缩小
						scaleDistance = getPointerDistance(motionEvent);
						if (scaleDistance > sensitive && Math.abs(scaleDistance - scaleStartDistance) > sensitive) {
							boolean flag = scaleDistance > scaleStartDistance ? zoomIn() : zoomOut();
							scaleStartDistance = scaleDistance;
							if (flag) {
								return super.onTouchEvent(motionEvent);
							}
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// a press released before the long press is due stays a tap
				if (longPressTask != null) {
					this.removeCallbacks(longPressTask);
				}
				// In MODE_CHANNEL a release resets touchCount and clicks crossLineChart when it is
				// visible.
				if (touchMode == MODE_CHANNEL) {
					touchCount = 0;
					if (crossLineChart!=null&&crossLineChart.getVisibility()==VISIBLE){
						crossLineChart.setNear(false);
						crossLineChart.performClick();
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN://双指
				scaleStartDistance = getPointerDistance(motionEvent);
				// Pinch is armed only when the two fingers start farther apart than the threshold.
				if (scaleStartDistance > sensitive) {
					gestureState = STATE_DOWN;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting either finger ends both pinch and drag until the next ACTION_DOWN.
				gestureState = STATE_IDLE;
				break;
		}
		return true;
	}

	protected boolean scrollForward(float offset) {
		boolean flag = false;
		// Scrolls only when the data is at least as wide as the plot. moveStep is the number of
		// whole slots in the distance: 30 pixels with stickWidth 6 and stickGap 1 give 4. The
		// check against size-stickCount-1 is made before moveStep is added.
		if (stickData != null && stickData.size() > 0 && !(stickData.size() * getStickWidth() < getDataAreaRight() - getDataAreaLeft())) {
			int moveStep = (int) ((offset ) / (stickWidth + stickGap));
			int stickCount = (int) (getDataAreaWidth() / (stickWidth + stickGap));
			if (stickCount < stickData.size() - 1) {

				if ( drawOffset > START_INDEX ) {

				}

				if(drawOffset <= stickData.size() - stickCount - 1){
					drawOffset = drawOffset + moveStep;
					flag = true;
				}

			}
		}
		return flag;
	}

	protected boolean scrollBackward(float offset) {
		boolean flag = false;
		if (stickData != null && stickData.size() >= 0) {
			// Subtracts the same whole-slot count and clamps at 0. It returns true whenever
			// stickData is set, even when drawOffset was already 0.
			int moveStep = (int) ((offset ) / (stickWidth + stickGap));
			drawOffset = drawOffset - moveStep;
			if( drawOffset < START_INDEX ){


			}
			if (drawOffset <= 0) {
				drawOffset = 0;

			}
			flag = true;
		}
		return flag;
	}

	/**
	 * Needs a second pointer, so it is called only for pinch events.
	 */
	private float getPointerDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	protected boolean zoomIn() {
		boolean flag = false;

		// Each step widens slots by 2 pixels while they are under 60, so a width of 59 ends at 61.
		if (stickWidth < 60) {
			stickWidth += 2;
			flag = true;
		}
		return flag;
	}

	@Override
	protected boolean zoomOut() {
		boolean flag = false;
		if (stickData != null && !stickData.isEmpty()) {
			int stickCount = (int) (getDataAreaWidth() / (stickWidth + stickGap));
			// Narrows by 2 only while there are more candles than fit, drawOffset leaves a full
			// window behind it, and slots are wider than 2 pixels.
			if (stickCount < stickData.size() && drawOffset < stickData.size() - stickCount - 1
					&& stickWidth > 2) {
				stickWidth -= 2;
				flag = true;
			}
		}
		return flag;
	}

	public int getStickBorderColor() {
		return stickBorderColor;
	}

	public void setStickBorderColor(int stickBorderColor) {
		this.stickBorderColor = stickBorderColor;
	}

	public int getStickFillColor() {
		return stickFillColor;
	}

	public void setStickFillColor(int stickFillColor) {
		this.stickFillColor = stickFillColor;
	}

	public List<Candle> getStickData() {
		return stickData;
	}

	public void setStickData(List<Candle> stickData) {
		// The list is stored as given, and setCurrentStickData and insertStick change it in place.
		this.stickData = stickData;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public double getMinValue() {
		return minValue;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public double getPriceStep() {

		// Spacing between the latitudeNum+1 top titles; the /100*100 leaves the value unchanged
		// apart from floating-point rounding.
		return (getMaxValue() - getMinValue()) / getLatitudeNum() / 100 * 100;
	}

	public String getDateRange() {
		if (stickData != null && stickData.size() > 0) {
			// Joins the dates of index 0 and the last index with '~'; returns null when there is
			// no data.
			return stickData.get(0).getDate() + "~" + stickData.get(stickData.size() - 1).getDate();
		}
		return null;
	}

	public float getStickWidth() {
		return stickWidth;
	}

	public void setStickWidth(float stickWidth) {
		// Setting the width or the offset redraws the chart and notifies linked charts through
		// notifyEvent.
		this.stickWidth = stickWidth;
		super.invalidate();
		notifyEvent(this);
	}

	public int getDrawOffset() {
		return drawOffset;
	}

	public void setDrawOffset(int drawOffset) {
		this.drawOffset = drawOffset;
		super.invalidate();
		notifyEvent(this);
	}

	public void addMarker(ChartMarker marker) {
		// Null markers are ignored; adding one redraws and notifies linked charts.
		if (marker != null) {
			markers.add(marker);
			super.invalidate();
			notifyEvent(this);
		}
	}


	protected void drawStickInfo(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(getInfoTextColor());
		PointF start;
		PointF end;

		// The box goes in the left corner when the touch is in the left half, and in the right
		// corner otherwise. It is infoTextSize*5+5 pixels on each side.
		if (getTouchX() < getDataAreaWidth() / 2f) {
			start = new PointF(getDataAreaLeft(), getDataAreaTop());
			end = new PointF(getDataAreaLeft() + getInfoTextSize() * 5 + 5, getDataAreaTop() + getInfoTextSize() * 5 + 5);
		} else {
			start = new PointF(getDataAreaRight() - (getInfoTextSize() * 5 + 5), getDataAreaTop());
			end = new PointF(getDataAreaRight(), getDataAreaTop() + getInfoTextSize() * 5 + 5);
		}
		// 背景矩形
		Paint rectPaint = new Paint();
		rectPaint.setColor(Color.WHITE);
		// Alpha 80 of 255 keeps the candles visible through the box.
		rectPaint.setAlpha(80);
		rectPaint.setStyle(Paint.Style.FILL);
		// 文字画笔
		Paint p = new Paint();
		p.setColor(getInfoTextColor());
		p.setAntiAlias(true);
		p.setTextSize(getInfoTextSize());
		// 画边框
		canvas.drawRect(start.x, start.y, end.x, end.y, rectPaint);
		canvas.drawLine(start.x, start.y, start.x, end.y, p);
		canvas.drawLine(start.x, end.y, end.x, end.y, p);
		canvas.drawLine(end.x, end.y, end.x, start.y, p);
		canvas.drawLine(end.x, start.y, start.x, start.y, p);
		// 画文字
		p.setColor(getInfoTextColor());
		// Five rows: the date, then open (开盘), high (最高), close (收盘) and low (最低).
		Candle st = getStickAtPosition();
		if (st != null) {
			canvas.drawText(st.getDate(), start.x, start.y + getInfoTextSize(), p);
			canvas.drawText("开盘" + st.getOpen(), start.x, start.y + getInfoTextSize() * 2, p);
			canvas.drawText("最高" + st.getHigh(), start.x, start.y + getInfoTextSize() * 3, p);
			canvas.drawText("收盘" + st.getClose(), start.x, start.y + getInfoTextSize() * 4, p);
			canvas.drawText("最低" + st.getLow(), start.x, start.y + getInfoTextSize() * 5, p);
		}

	}

	protected Candle getStickAtPosition() {
		if (stickData == null || !(stickData.size() >= 0)) {
			return null;
		}
		// A touch at x 0 or less counts as no touch.
		if (getTouchX() <= 0) {
			return null;
		}
		// Counts slots from the right edge. With data right 600, a touch at 530, stickWidth 6,
		// stickGap 1 and drawOffset 20, (600-530)/7=10 and the index is 30, clamped into the list.
		int offset = (int) ((getDataAreaRight() - getTouchX()) / (stickWidth + stickGap));
		offset = offset + drawOffset;
		if (offset >= stickData.size()) {
			offset = stickData.size() - 1;
		}
		if (offset < 0) {
			offset = 0;
		}
		return stickData.get(offset);
	}

	public CrossLineChart getCrossLineChart() {
		return crossLineChart;
	}

	public void setmCrossLineChart(CrossLineChart crossLineChart) {
		this.crossLineChart= crossLineChart;
	}

	public boolean isDragEnabled() {
		return dragEnabled;
	}

	/**
	 * Sets dragEnabled, which gates both dragging and pinch zoom in onTouchEvent.
	 */
	public void setTop(boolean dragEnabled) {
		this.dragEnabled = dragEnabled;
	}

	public float getLastPositionX() {
		return lastPositionX;
	}

	public void setLastPositionX(float lastPositionX) {
		this.lastPositionX = lastPositionX;
	}

	public float getLastPositionY() {
		return lastPositionY;
	}

	public void setLastPositionY(float lastPositionY) {
		this.lastPositionY = lastPositionY;
	}

	public int getPositiveStickFillColor() {
		return positiveStickFillColor;
	}

	public void setPositiveStickFillColor(int positiveStickFillColor) {
		this.positiveStickFillColor = positiveStickFillColor;
	}

	public int getNegativeStickFillColor() {
		return negativeStickFillColor;
	}

	public void setNegativeStickFillColor(int negativeStickFillColor) {
		this.negativeStickFillColor = negativeStickFillColor;
	}

	public int getCrossStarColor() {
		return crossStarColor;
	}

	public void setCrossStarColor(int crossStarColor) {
		this.crossStarColor = crossStarColor;
	}


	/**
	 * Body and wick colors in drawSticks for rising candles (open below close) and falling
	 * candles.
	 */
	private int positiveStickFillColor = RED_FILL;
	private int negativeStickFillColor = DEFAULT_NEGATIVE_COLOR;

	/**
	 * 十字星摸杆的颜色
	 */
	private int crossStarColor = GRAY_COLOR;
}
