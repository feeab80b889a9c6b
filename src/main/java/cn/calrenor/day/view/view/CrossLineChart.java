/*
 * A chart view that draws the touch cross-hair and the indicator readouts for the candle under the
 * finger, alongside a linked NormUnionCandleStickChart. Touch handling first decides whether a
 * gesture starts near the last cross-hair position. Only near gestures notify the move listener,
 * reach the parent touch handler and store a new last position. In candle mode each onDraw copies
 * margins and the price range from the linked chart. It then draws a horizontal price line with a
 * value label, a vertical line snapped to the touched column with a date label, and text rows for
 * the lower indicator (KDJ, RSI or MACD) and the main averages (SMA or EMA). Touch X becomes a
 * list index by counting stickWidth columns from the data area's right edge plus drawOffset, so
 * both values must match the candle chart; minute mode instead draws from caller-set positions and
 * entity.
 */
package cn.calrenor.day.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.util.NumberUtils;
import cn.calrenor.day.view.Candle;
import cn.calrenor.day.view.line.IndicatorLine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads its geometry and touch state (getTouchX, getTouchY, getDataAreaRight, chartMargin,
 * topMargin and the like) from UnionGridChart or its parents, and turns that state into candle
 * indexes, cross-hair lines, labels and readouts.
 */
public class CrossLineChart extends UnionGridChart {
	/**
	 * Distance in pixels a move must exceed from the down point, on either axis, before touchState
	 * switches from its pressed value to its moving value.
	 */
	private static final int TOUCH_SLOP = 20;
    public static final int DEFAULT_MODE = 1;//默认绘图模式，蜡烛图
    public static final int RED_COLOR = Color.RED;//红色
    public static final int RED_FILL_COLOR = Color.RED;//红色填充
    public static final int GREEN_COLOR = Color.GREEN;//绿色
    public static final int GREEN_FILL_COLOR = Color.GREEN;//绿色填充
    public static final int GRAY_COLOR = Color.LTGRAY;//灰色
    public static final int DEFAULT_BORDER_COLOR = Color.parseColor("#2D2D2D");//默认边框颜色
    public static final int DEFAULT_FILL_COLOR = Color.parseColor("#2D2D2D");//默认填充颜色
    public static final String NORMAL_CROSS_LINE_TYPE = "NORMAL_CROSS_LINE_TYPE";//普通类型时间线
    public static final String HIGH_CROSS_LINE_TYPE = "HIGH_CROSS_LINE_TYPE";//高级类型时间线
    public static final String LOW_CROSS_LINE_TYPE = "LOW_CROSS_LINE_TYPE";//低级类型时间线
    public static final String CLOSE_LINE_TYPE = "CLOSE_LINE_TYPE";//收盘时间线
    public static final boolean DRAW_DEBUG = false;


    /**
     * Linked chart that supplies topMargin, bottomMargin, the price range and the display flags;
     * while it is null, candle-mode onDraw returns without drawing anything.
     */
    private NormUnionCandleStickChart candleStickChart;//联合图
    /**
     * Gesture state: 2 after a down, 3 once a move passes TOUCH_SLOP, 0 after an extra pointer
     * lifts; ACTION_UP performs a click only while it is still 2.
     */
    private int touchState;//获取touch状态
    private int downX;//手指按下的时候获取x坐标
    private int downY;//手指按下的时候获取y坐标
    /**
     * Width in pixels of one candle column; every conversion from touch X to a list index divides
     * by it, so it must match the linked chart's column width.
     */
    private float stickWidth;//蜡烛柱宽度
    /**
     * Added to the column count measured from the right edge of the data area to turn a screen
     * column into a list index.
     */
    private int drawOffset;//绘图偏移量
    /**
     * Lower-panel indicator lines; the MACD readout reads entries 0 and 1, the KDJ and RSI
     * readouts read entries 0 to 2, each at the index getButtomNormLineIndex gives for that line.
     */
    private List<IndicatorLine<Candle>> buttomNormLineDatas;//中间区域图的normLineDatas
    /**
     * Main-chart average lines read by the SMA, EMA and BOLL readouts, each at the index
     * getLinesIndex computes for that line.
     */
    private List<IndicatorLine<Candle>> linesData;//顶部主图的主线数据集合
    protected List<Candle> stickData;//蜡烛柱数据
    /**
     * Price range used by formatPriceAtCursor; candle-mode onDraw overwrites both values from
     * candleStickChart on every frame, so the setters only hold until the next draw.
     */
    protected double maxValue;//最大显示值
    protected double minValue;//最小显示值
    private String glineType;//竖线类型
    /**
     * Last X where a near gesture ended or where drawVerticalLine placed the line; zero means no
     * position yet, which makes the next down count as near.
     */
    private float lastPositionX;//保存竖线最后一次的位置
    private float lastPositionY;//保存竖线最后一次的位置
    /**
     * Set true on every down; in this class it is only read back through its getter.
     */
    private boolean showBorderText = false;//时间线是否显示框

    private OnMoveListener moveListener;

    private String buttomNormType = null;//中间区域图类型，KDJ、RSI等
    /**
     * Defaults to NORM_SMA and is compared case-insensitively in onDraw.
     */
    private String topNormType = "NORM_SMA";//顶部主图类型,SMA等
    private int bottomTipFontSize = 24;//底部文字类型大小 单位px
    private int topTipFontSize = 24;//顶部文字大小 单位px
    private int positiveStickFillColor = RED_FILL_COLOR;//绘图调用
    private int negativeStickFillColor = GREEN_FILL_COLOR;//绘图是调用
    private int stickBorderColor = DEFAULT_BORDER_COLOR;
    private int stickFillColor = DEFAULT_FILL_COLOR;
    protected boolean autoCalcValueRange = false;
    protected int drawMode = DEFAULT_MODE;//绘图模式

    private final int openIndex = 0;//开盘价索引
    private final int highIndex = 1;//盘中最高价索引
    private final int lowIndex = 2;//盘中最低价索引
    private final int closeIndex = 3;//现价索引

    private float pinchDistance = 0;//两指间距离
    private float pinchScale = 0;//缩放比例
    private long downTime = 0;//按下时间
    /**
     * True when the current gesture began within 40 pixels, on either axis, of the last cross-hair
     * position.
     */
    private boolean nearFlag = false;//靠近标记

    private Context context;

    public CrossLineChart(Context context) {
        super(context);
        this.context = context;
    }

    public CrossLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CrossLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public String getButtomNormType() {
        return buttomNormType;
    }

    public void setButtomNormType(String buttomNormType) {
        this.buttomNormType = buttomNormType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	 // Minute mode draws from caller-supplied yPosition, bounds and currentMinEntity and never
    	 // consults candleStickChart.
    	 if (this.minFragment) {
         	drawMinuteHorizontalLine(canvas);
         	drawMinuteVerticalLine(canvas);
         } else {
             if (candleStickChart == null) return;
             // Margins and range are copied before drawing because drawCrossLine and
             // formatPriceAtCursor read these fields.
             bottomMargin = candleStickChart.getBottomMargin();
             topMargin = this.candleStickChart.getTopMargin();
             maxValue = candleStickChart.getMaxValue();
             minValue = candleStickChart.getMinValue();
             
             // Lines are drawn first so the readout text that follows is painted over them.
             drawCrossLine(canvas);
             drawVerticalLine(canvas);
             
             // 绘制中间区域文字
             if(candleStickChart.isDisplayButtomChart()) {
                 // Any buttomNormType other than NORM_KDJ or NORM_RSI, including null, falls
                 // through to the MACD readout.
                 if ("NORM_KDJ".equalsIgnoreCase(buttomNormType)) {
                     drawKdjInfo(canvas);
                 } else if ("NORM_RSI".equalsIgnoreCase(buttomNormType)) {
                     drawRsiInfo(canvas);
                 } else {
                     // macd的提示框
                     drawMacdInfo(canvas);
                 }
             }
             
             // 绘制主图提示框，BOLL不绘制
             if( candleStickChart.isShowAverageLine() && topNormType != null) {
                 // Only NORM_SMA and NORM_EMA produce a readout here; NORM_BOLL or any other value
                 // draws nothing.
                 if ("NORM_SMA".equalsIgnoreCase(topNormType)) {
                     drawSmaInfo(canvas);
                 } else if (!"NORM_BOLL".equalsIgnoreCase(topNormType) && "NORM_EMA".equalsIgnoreCase(topNormType)) {
                     drawEmaInfo(canvas);
                 }
             }
         }
    }
    
    /**
     * 计算显示值区间
     */
    private void computeValueRange() {
        // Scans the visible candles for the highest high and lowest low; the column count is data
        // width over stickWidth, e.g. 600 / 20 = 30, so with drawOffset 10 it checks indexes 10 to
        // 39, stopping early at the list end. The first scanned candle seeds both extremes; null
        // or empty data leaves the stored range unchanged.
        if (stickData == null || stickData.isEmpty()) return;
        double maxValue = 0;
        double minValue = 0;
        int maxColumn = (int)(getDataAreaWidth() / this.stickWidth);
        // With an offset of 7 or less the scan starts at index 8 instead of at drawOffset, while
        // still ending before drawOffset + maxColumn.
        if (this.drawOffset <= 7) {
            for (int i = 8; i < (drawOffset + maxColumn) && i < stickData.size(); i++) {
                if (i == 8) {
                    maxValue = stickData.get(i).getHigh();
                    minValue = stickData.get(i).getLow();
                } else {
                    if (maxValue < stickData.get(i).getHigh()) {
                        maxValue = stickData.get(i).getHigh();
                    } if (minValue > stickData.get(i).getLow()) {
                        minValue = stickData.get(i).getLow();
                    }
                }
            }
        } else {
            for (int i = drawOffset; i < (drawOffset + maxColumn) && i < stickData.size(); i++) {
                if (i == drawOffset) {
                    maxValue = stickData.get(i).getHigh();
                    minValue = stickData.get(i).getLow();
                } else {
                    if (maxValue < stickData.get(i).getHigh()) {
                        maxValue = stickData.get(i).getHigh();
                    } if (minValue > stickData.get(i).getLow()) {
                        minValue = stickData.get(i).getLow();
                    }
                }
            }
        }
        // If no index falls inside the scanned range both values stay 0 and the range collapses to
        // zero.
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    /**
     * 绑定图表
     */
    @Override
    public void attachChart(BaseChart chart) {
        // Cross-hair Y display is turned off in the parent before attaching, and this view is
        // added to the linked charts after the attach.
        super.setDisplayCrossYOnTouch(false);
        super.attachChart(chart);
        super.addLinkedChart(this);
    }

    /**
     * 显示选中的数据Entity
     */
    public void showEntity(Candle e) {
        Candle entity = e;
        // A null entity is ignored; otherwise the hook runs first and postInvalidate queues a
        // redraw, which also works off the UI thread.
        if (entity != null) {
            onEntitySelected(entity);
            super.postInvalidate();
        }
    }

    /**
     * 显示选中的数据Entity
     */
    public void onEntitySelected(Candle entity) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = true;
        int x = (int) event.getX();
        int y = (int) event.getY();
        //请求父控件不拦截触摸事件
        this.getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        	//按下
            case MotionEvent.ACTION_DOWN:
                // Each down restarts the gesture: state, origin, timestamp and the near test are
                // all reset here.
                touchState = 2;
                downX = x;
                downY = y;
                showBorderText = true;
                downTime = System.currentTimeMillis();
                nearFlag=false;
                // With no stored position the first touch is near and becomes the stored position.
                if (lastPositionX == 0f) {
                	lastPositionX = event.getX();
                	lastPositionY = event.getY();
                	nearFlag=true;
				} else {
					// Near means within 40 pixels in X or within 40 pixels in Y; e.g. last
					// (300,200) and down (500,220) is near because |200 - 220| = 20 < 40.
					if (Math.abs(lastPositionX - event.getX()) < 40) {//x可以偏移40
						nearFlag=true;
					} else {
						if( Math.abs(lastPositionY - event.getY()) < 40) {
							nearFlag=true;
						} else {
							nearFlag=false;
						}
					}
				}
                 if (nearFlag) {
    				if (moveListener != null) {
						// The listener gets null when the touch lies closer to the right edge than
						// (8 - drawOffset) columns, e.g. drawOffset 3 and stickWidth 20 give a
						// 100-pixel band, while drawOffset 8 or more leaves no band; otherwise it
						// gets the candle under the touch.
						if ((getDataAreaRight() - getTouchX()) < ((8 - getDrawOffset()) * getStickWidth())) {
							moveListener.onEntityMoved(null);
						} else {
							moveListener.onEntityMoved(getEntityAtTouch());
						}
					}
                	
                	// Only near gestures are handed to the parent handler; a far down returns true
                	// without calling it.
                	flag = super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement is measured against the down point, not the previous move event, so
                // state does not return to 2 during moves.
                boolean mv = Math.abs(downX - (int) event.getX()) > TOUCH_SLOP || Math.abs(downY - (int) event.getY()) > TOUCH_SLOP;
                if (mv) {
                    touchState = 3;
                }
                
               // Moves of a near gesture repeat the listener update and parent call so the readout
               // follows the finger; moves of a far gesture return true with no effect.
               if (nearFlag) {
   				if (moveListener != null) {
					if ((getDataAreaRight() - getTouchX()) < ((8 - getDrawOffset()) * getStickWidth())) {
						moveListener.onEntityMoved(null);
					} else {
						moveListener.onEntityMoved(getEntityAtTouch());
					}
				}
           	
                	flag = super.onTouchEvent(event);
            	}
                
                break;
            //放起时，如果不是移动
            case MotionEvent.ACTION_UP:
                // A click needs no move past TOUCH_SLOP and a press shorter than 1000 ms; e.g. a
                // 1200 ms hold without moving fires nothing.
                if (touchState == 2) { //如果不是移动，触发点击事件
                    if (System.currentTimeMillis() - downTime < 1000) {
                        performClick();
                    }
                }
                
                // The up point becomes the reference for the next near test, but only for near
                // gestures.
                if (nearFlag) {
                	lastPositionX=event.getX();
                	lastPositionY=event.getY();
                }
                break;
            //多指触摸
            case MotionEvent.ACTION_POINTER_DOWN:
                // Records the two-finger distance when a second pointer lands, so pointers 0 and 1
                // both exist for getPointerDistance.
                pinchDistance = getPointerDistance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting an extra finger sets state 0, so the following ACTION_UP will not
                // perform a click.
                touchState = 0;
                break;
            default:
                break;
        }
        
      // Returns true unless a near gesture's parent call returned false.
      return flag;
    }


    /**
     * 获取两个触点的距离
     */
    private float getPointerDistance(MotionEvent event) {
        // Euclidean distance between the first two pointers; e.g. (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public int getStickBorderColor() {
        return this.stickBorderColor;
    }

    public void setStickBorderColor(int stickBorderColor) {
        this.stickBorderColor = stickBorderColor;
    }

    public int getStickFillColor() {
        return this.stickFillColor;
    }

    public void setStickFillColor(int stickFillColor) {
        this.stickFillColor = stickFillColor;
    }

    public List<Candle> getStickData() {
        return stickData;
    }

    public void setStickData(List<Candle> stickData) {
        // Stores the list reference; lookups read it on every touch and draw.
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

    public boolean isAutoCalcValueRange() {
        return autoCalcValueRange;
    }

    public void setAutoCalcValueRange(boolean autoCalcValueRange) {
        this.autoCalcValueRange = autoCalcValueRange;
    }

    //获取蜡烛柱的宽度
    public float getStickWidth() {
        return stickWidth;
    }

    //设置蜡烛柱宽度
    public void setStickWidth(float stickWidth) {
        this.stickWidth = stickWidth;
    }

    //绘制偏移量
    public int getDrawOffset() {
        return drawOffset;
    }

    //设置绘图偏移量
    public void setDrawOffset(int drawOffset) {
        this.drawOffset = drawOffset;
    }

    //根据touch点找到stickDtat匹配的点
    public Candle getEntityAtTouch() {
        Candle entity = null;
        // Returns null when there is no data list or the touch X is not positive.
        if (stickData == null || stickData.size() < 0) {
            return entity;
        }
        if (getTouchX() <= 0) {    // 根据触屏点x计算匹配的数据
            return entity;
        }

        // Columns from the right edge are floored, then offset; e.g. right 1000, touch 880,
        // stickWidth 20, drawOffset 10 give 120 / 20 = 6, index 16. An index past the end clamps
        // to the last candle.
        int idx = (int) ((getDataAreaRight() - getTouchX()) / stickWidth) + drawOffset;
        if (idx >= stickData.size()) {
            idx = stickData.size() - 1;
        }
        // Indexes before getDisplayFrom() give null rather than being clamped.
        if (idx < getDisplayFrom()) {
            return entity; // 不处理负数偏移
        }
        entity = stickData.get(idx);
        return entity;
    }

    /**
     * 根据touch点找到stickDtat匹配的点，超出范围时返回null
     */
    public Candle findEntityAt(boolean left) {
        // Same lookup as getEntityAtTouch, except that an index past the end returns null rather
        // than the last candle; the left argument does not change the result.
        Candle entity = null;
        if (stickData == null || stickData.size() < 0) {
            return entity;
        }
        if (getTouchX() <= 0) { // 根据触屏点x计算匹配的数据
            return entity;
        }
        int idx = (int) ((getDataAreaRight() - getTouchX()) / stickWidth) + drawOffset;
        if (idx > stickData.size() - 1) {
            return entity;
        }
        if (idx < getDisplayFrom()) {
            return entity; // 不处理负数偏移
        }
        entity = stickData.get(idx);
        return entity;
    }

    /*获取指定位置的价格*/
    protected String formatPriceAtCursor() {
        // Negative touch Y is treated as 0 before mapping height to price.
        double y = 0;
        double _y = getTouchY();
        if (_y < 0) {
            y = 0;
        } else {
            y = _y;
        }
        double value=0;

        // Linear map from Y to price: topMargin maps to maxValue, and the span is the upper chart
        // height minus bottomMargin. E.g. max 110, min 100, topMargin 10, upper height 210,
        // bottomMargin 10, y 110 give (110 - 10) / 200 = 0.5, so 10 x 0.5 + 100 = 105.
        value = ((maxValue - minValue) * (1 - ((y - topMargin) / (getUpperChartHeight() - bottomMargin)))) + minValue;
        // When the lower panel is hidden the span becomes the upper height minus topMargin and the
        // X title height, replacing the first result.
        if(null != candleStickChart && !candleStickChart.isDisplayButtomChart()) {
            value = ((maxValue - minValue) * (1 - ((y - topMargin) / (getUpperChartHeight() - topMargin - candleStickChart.getAxisXTitleHeight())))) + minValue;
        }

        // Clamped into [minValue, maxValue], so touches in the margins read as the range limits.
        if (value < minValue ) {
            value = minValue;
        }
        if (value > maxValue) {
            value = maxValue;
        }
        return formatValue(value);
    }

    /**
     * 根据当前touch的x点，找到touch所在stickData的数组位置索引
     *
     * @return 数组位置索引
     */
    protected int getIndexAtTouch() {
        // Returns -1 when there is no data list or the touch X is not positive.
        int idx = -1;

        if (stickData == null || stickData.size() < 0) {
            return idx;
        }

        if (getTouchX() <= 0) {    // 根据触屏点x计算匹配的数据
            return idx;
        }
        float xx = getDataAreaRight() - getTouchX();
        // Unlike getEntityAtTouch this rounds the column count up; e.g. distance 130 with
        // stickWidth 20 gives ceil(6.5) = 7, plus drawOffset. The result is clamped into [0, size
        // - 1].
        idx = (int) Math.ceil((xx * 1.0f) / stickWidth) + drawOffset;
        if (idx >= stickData.size()) {
            idx = stickData.size() - 1;
        }
        if (idx < 0) {
            idx = 0;
        }
        return idx;
    }

    /**
     * 取得数据的日期范围
     *
     * @return 起始日期~结束日期，无数据时为null
     */
    public String getDateRangeText() {
        // Uses the first and last list entries as the range ends, joined by a tilde; null when
        // there is no data.
        if (stickData != null && stickData.size() > 0) {
            Candle entityMin = stickData.get(0);
            Candle entityMax = stickData.get(stickData.size() - 1);
            return entityMin.getDate() + "~" + entityMax.getDate();
        } else {
            return null;
        }

    }


    /**
     * 绘制横线
     */
    protected void drawCrossLine(Canvas canvas) {
        // A new Paint is built on every call, two pixels wide in the cross-line color.
        Paint paint = new Paint();
        paint.setStrokeWidth(2);
        paint.setColor(getCrossLinesColor());
        float y = getTouchY();
        
        // The line is kept no higher than chartMargin + topMargin, so touches above the plot still
        // draw at its top edge.
        if(y<(this.chartMargin+topMargin)) {
        	y = this.chartMargin+topMargin;
        }
        
        // When axisYTitleVisibility equals 8 the line spans only the data area; otherwise it also
        // runs across axisYTitleWidth into the Y title column where the label sits.
        if (axisYTitleVisibility == 8) {
            canvas.drawLine(this.chartMargin, y, this.chartMargin + getDataAreaWidth(), y, paint);
        } else {
            canvas.drawLine(this.chartMargin, y, axisYTitleWidth + this.chartMargin + getDataAreaWidth(), y, paint);
        }

        String text = formatPriceAtCursor();
        // The label box is centred on the line, one X-title height tall plus a pixel above and
        // below.
        PointF tl = new PointF(getAxisYTitleX(), y - getAxisXTitleHeight() / 2f - 1);
        PointF br = new PointF(getAxisYTitleX() + getAxisYTitleBoxWidth(), y + getAxisXTitleHeight() / 2f + 1);
        // The price label is skipped when the raw touch Y lies lower than the upper chart height
        // minus the X title height, though the line is still drawn.
        if(getTouchY()<=(getUpperChartHeight()-getAxisXTitleHeight())) {
        	drawValueLabel(tl, br, text, getmCommonTextSize(), canvas);
        }
        
    }


    /**
     * 绘制竖线
     */
    protected void drawVerticalLine(Canvas canvas) {
        // Any exception while drawing, such as from a null or empty stickData, is printed and the
        // vertical line is skipped for that frame.
        try {
            float m = 0f;
            // m is the raw touch X, or half the view width when there is no touch yet.
            if (getTouchX() <= 0) {
                m = super.getWidth() / 2;
            } else {
                m = getTouchX();
            }

            Paint paint = new Paint();
            paint.setStrokeWidth(2);
            paint.setColor(getCrossLinesColor());
            float lineHeight = super.getHeight() - getAxisXTitleHeight() - 2;
            
            Candle entity = getEntityAtTouch();
            // Recomputes the floored index of getEntityAtTouch, clamped to the last candle and
            // raised to getDisplayFrom() when at or below it.
            int idx = (int) ((getDataAreaRight() - getTouchX()) / stickWidth) + drawOffset;
            if (idx >= stickData.size()) {
                idx = stickData.size() - 1;
            }
            if (idx <= getDisplayFrom()) {
                idx = getDisplayFrom(); // 不处理负数偏移
            }
            
            if (idx < getDisplayFrom()) return;
            
            int drawIdx = idx - drawOffset;
            
            // Centre of the column drawIdx columns from the right edge; e.g. right 1000,
            // stickWidth 20, drawIdx 6 give 1000 - 20 - 120 + 10 = 870.
            float x = getDataAreaRight() - stickWidth - drawIdx * stickWidth + stickWidth / 2;
        
            // If the finger lies right of that column's right edge the line follows the finger;
            // this happens when the index was raised to getDisplayFrom(), e.g. raw 12 raised to 15
            // puts the column three columns left of the touch.
            if( m > (x+ stickWidth / 2) ){
            	x=m;
            }
            
            // During a near gesture the drawn X becomes the stored last position, so the next near
            // test compares against the line rather than the raw finger.
            if(nearFlag) {
            	this.lastPositionX=x;
                 }
            
            // Drawn from below the top title band down to two pixels above the bottom X title.
            canvas.drawLine(x, this.chartMargin+getAxisXTitleHeight(), x, lineHeight,paint);

            // The date box is centred on x with a width estimated at 9 pixels per date character,
            // inside the bottom title band.
            if (entity != null && entity.getDate() != null) {
                PointF tl = new PointF(x - entity.getDate().length() * 9 / 2f + 1, getHeight() - getAxisXTitleHeight() - 1);
                PointF br = new PointF(x + entity.getDate().length() * 9 / 2f + 1, getHeight() - 1);
                drawDateLabel(tl, br, entity.getDate(), canvas);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Switches onDraw to the minute-chart branch; set through setMinFragment.
     */
    private boolean minFragment = false;
    
    /**
     * 设置分时图最大竖线宽幅度
     */
    public void setMaxMinSize(float maxMinSize) {
		this.maxMinSize=maxMinSize;
	}
    
    /**
     * Right limit for the minute-chart vertical line; applied before minMinSize, so if minMinSize
     * exceeds it the line sits at minMinSize.
     */
    private float maxMinSize = 0f;
    
    /**
     * 设置分时图最小竖线宽幅度
     */
    public void setMinMinSize(float minMinSize) {
		this.minMinSize=minMinSize;
	}
    
    private float minMinSize = 0f;
    
    /**
     * 设置分时图横线位置
     */
    public void setyPostion(float yPostion) {
    	this.yPosition=yPostion;
    }
    
    /**
     * Y of the minute-chart horizontal line; values of 0 or below suppress that line.
     */
    private float yPosition = 0f;
    
    /**
     * 获取当前MiniEntity
     */
    public Candle getCurrentMinEntity() {
		return currentMinEntity;
	}
    
    /**
     * 设置是分时图
     */
    public void setMinFragment(boolean mf) {
    	this.minFragment=mf;
    }
    
    /**
     * 设置分时图的currentMinEntity
     */
    public void setCurrentMinEntity(Candle currentEntity) {
    	this.currentMinEntity=currentEntity;
	}

    /**
     * Entity whose date and close label the minute-chart lines; supplied by the caller, not looked
     * up from the touch.
     */
    private Candle currentMinEntity = null;
    
    /* if minFragment==true*/
    protected void drawMinuteVerticalLine(Canvas canvas) {
        // Errors while drawing are printed and the line is skipped for that frame.
        try {
            float m = 0f;
            if (getTouchX() <= 0) {
                m = super.getWidth() / 2;
            } else {
                m = getTouchX();
            }

            Paint paint = new Paint();
            paint.setStrokeWidth(2);
            paint.setColor(getCrossLinesColor());
            float lineHeight = super.getHeight() - getAxisXTitleHeight() - 2;
            
            Candle entity = getCurrentMinEntity();
            int idx = (int) ((getDataAreaRight() - getTouchX()) / stickWidth) + drawOffset;
            if (idx >= stickData.size()) {
                idx = stickData.size() - 1;
            }
            if (idx <= getDisplayFrom()) {
                idx = getDisplayFrom(); // 不处理负数偏移
            }
            
            int drawIdx = idx - drawOffset;
            float x = getDataAreaRight() - stickWidth - drawIdx * stickWidth + stickWidth / 2;
            
            // The raw touch X is clamped into [minMinSize, maxMinSize]; with both left at 0 the
            // line lands at X 0.
            if( m >= maxMinSize) {
            	m=maxMinSize;
            }
            
            if(m <= minMinSize) {
            	m=minMinSize;
            }
        
            // Unlike candle mode, this line is placed at the clamped touch X and never snaps to a
            // column centre.
            canvas.drawLine(m, this.chartMargin+getAxisXTitleHeight(), m, lineHeight,paint);

            if (entity != null && entity.getDate() != null) {
                PointF tl = new PointF(m - entity.getDate().length() * 9 / 2f + 1, getHeight() - getAxisXTitleHeight() - 1);
                PointF br = new PointF(m + entity.getDate().length() * 9 / 2f + 1, getHeight() - 1);
                drawDateLabel(tl, br, entity.getDate(), canvas);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 分时图绘制横线
     */
    protected void drawMinuteHorizontalLine(Canvas canvas) {
    	
    	// Nothing is drawn until a positive yPosition has been set.
    	if( this.yPosition <= 0) {
    		return;
    	}
    	
    	Paint paint = new Paint();
        paint.setStrokeWidth(2);
        paint.setColor(getCrossLinesColor());
        
        if (axisYTitleVisibility == 8) {
            canvas.drawLine(this.chartMargin, this.yPosition, this.chartMargin + getDataAreaWidth(), this.yPosition, paint);
        } else {
            canvas.drawLine(this.chartMargin, this.yPosition, axisYTitleWidth + this.chartMargin + getDataAreaWidth(), this.yPosition, paint);
        }

        // Shows the compact close of currentMinEntity, or "--" when none is set.
        String text = "--";
        if(currentMinEntity != null)
        	text=NumberUtils.formatCompact(currentMinEntity.getClose());
        
        PointF tl = new PointF(getAxisYTitleX(), this.yPosition - getAxisXTitleHeight() / 2f - 1);
        PointF br = new PointF(getAxisYTitleX() + getAxisYTitleBoxWidth(), this.yPosition + getAxisXTitleHeight() / 2f + 1);
        drawValueLabel(tl, br, text, getmCommonTextSize(), canvas);
        
    }

    /**
     * Dates are parsed as year-month-day hour:minute and shown again without the year.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat shortTimeFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Draws a filled box in the cross-line color with the reformatted date in white, centred in
     * it, plus a small marker at the touch X.
     */
    public void drawDateLabel(PointF tl, PointF br, String text, Canvas canvas) {
        String date = "";
        // A ParseException is swallowed, so a null, blank or unparsable string still gets its box
        // drawn, without a reformatted date.
        if (text != null && !"".equals(text)) {
            try {
                Date dt = timeFormat.parse(text);
                date = shortTimeFormat.format(dt);
            } catch (ParseException e) {}
        }

        Paint paint = new Paint();
        paint.setColor(getCrossLinesColor());
        paint.setStyle(Paint.Style.FILL);
        Paint paint2 = new Paint();;
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(Color.parseColor("#3a7fc2"));
        paint2.setAntiAlias(true);
        paint2.setTextSize(getmCommonTextSize());

        // The box grows by the full text width to the right and half of it to the left, plus 5
        // pixels on each side, around the caller's estimated bounds.
        float right = br.x+ paint.measureText(date)+5;
        float left = tl.x -paint.measureText(date)/2 - 5;
		canvas.drawRect(left, tl.y, right, br.y, paint );
        // The marker shares the box paint, so it is drawn in the same color.
        drawTriangleMarker(paint, canvas);
        paint2.setColor(Color.WHITE);
        Rect rect = new Rect((int)left, (int)tl.y, (int)right, (int)br.y);
        paint2.setTextSize(getmCommonTextSize());
        Paint.FontMetricsInt fontMetrics = paint2.getFontMetricsInt();
        // Vertically centres the text: with rect 100 to 140 and font top -22, bottom 6, (40 - 6 -
        // 22) / 2 = 6, so the baseline is 100 + 6 + 22 = 128 and the glyphs span 106 to 134.
        int baseline = rect.top + (rect.bottom - rect.top - fontMetrics.bottom
                + fontMetrics.top) / 2 - fontMetrics.top;
        // 下面这行是实现水平居中，drawText对应传入rect.centerX()
        paint2.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(date, rect.centerX(), baseline, paint2);
    }

	public String getGlineType() {
		return glineType;
	}

	public void setGlineType(String glineType) {
		this.glineType = glineType;
	}


  public boolean isNear() {
	return nearFlag;
}

    public void setNear(boolean near) {
		this.nearFlag=near;
	}

    public boolean isShowBorderText() {
		return showBorderText;
	}
    
    public void setShowBorderText(boolean showBorderText) {
		this.showBorderText=showBorderText;
	}
    
    public float getLastPositionX() {
		return lastPositionX;
	}
    
    public void setLastPositionX(float lastPositionX){
		this.lastPositionX=lastPositionX;
	}
    
    public float getLastPositionY() {
		return lastPositionY;
	}
    
    public void setLastPositionY(float lastPositionY){
		this.lastPositionY=lastPositionY;
	}


    /**
     * Draws a rounded box in the cross-line color with white centred text; the textSize argument
     * is replaced by getmCommonTextSize() before measuring.
     */
    private void drawValueLabel(PointF tl, PointF br, String text, int textSize, Canvas canvas) {
	    Paint paint1 = new Paint();
	    paint1.setColor(getCrossLinesColor());
	    paint1.setStyle(Paint.Style.FILL);
        Paint paint2 = new Paint();
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(Color.parseColor("#3a7fc2"));
        paint2.setAntiAlias(true);
        paint2.setTextSize(textSize);
    	
        paint2.setColor(Color.WHITE);
		// The box is inset 4 pixels from the left and grown 2 pixels up and down from the caller's
		// bounds, with corner radius 10.
		Rect rect = new Rect((int)tl.x+4, (int)tl.y-2, (int)br.x, (int)br.y+2);
		canvas.drawRoundRect(new RectF(rect), 10, 10, paint1);
        paint2.setTextSize(getmCommonTextSize());
        Paint.FontMetricsInt fontMetrics = paint2.getFontMetricsInt();
        int baseline = rect.top + (rect.bottom - rect.top - fontMetrics.bottom
                + fontMetrics.top) / 2 - fontMetrics.top;
        // 下面这行是实现水平居中，drawText对应传入rect.centerX()
        paint2.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, rect.centerX(), baseline, paint2);
    }
	
	/**
	 * Outlines a small left-pointing triangle whose tip is at tl.x, vertically centred between tl
	 * and br, 4 pixels wide and 6 tall.
	 */
	public void drawArrowMarker(PointF tl, PointF br, Paint paint, Canvas canvas) {
        float y = (tl.y + br.y) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        float right = tl.x + 4;
        canvas.drawLine(tl.x, y, right, y - 3, paint);
        canvas.drawLine(right, y - 3, right, y + 3, paint);
        canvas.drawLine(right, y + 3, tl.x, y, paint);
    }

    /**
     * Outlines an upward triangle 4 pixels wide and 2 tall whose base lies on the top of the X
     * title band at the touch X.
     */
    public void drawTriangleMarker(Paint paint, Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);

        canvas.drawLine(getTouchX(),  getHeight() - getAxisXTitleHeight() -2, getTouchX() -2, getHeight() - getAxisXTitleHeight(), paint);
        canvas.drawLine(getTouchX() -2, getHeight() - getAxisXTitleHeight(), getTouchX() + 2, getHeight() - getAxisXTitleHeight(), paint);
        canvas.drawLine(getTouchX() + 2, getHeight() - getAxisXTitleHeight(),  getTouchX(),  getHeight() - getAxisXTitleHeight() -2, paint);
    }

    public void setMoveListener(OnMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public OnMoveListener getMoveListener() {
        return moveListener;
    }

    /**
     * Lower-panel bar data read by the MACD readout; starts empty, so getButtomStickIndex returns
     * -1 until it is filled.
     */
    private List<Candle> buttomStickData = new ArrayList<Candle>();
    
    public List<Candle> getButtomStickData() {
        return buttomStickData;
    }

    public void setButtomStickData(List<Candle> buttomStickData) {
        this.buttomStickData = buttomStickData;
    }
    
    public List<IndicatorLine<Candle>> getButtomNormLineDatas() {
        return buttomNormLineDatas;
    }

    public void setButtomNormLineDatas(List<IndicatorLine<Candle>> buttomNormLineDatas) {
        this.buttomNormLineDatas = buttomNormLineDatas;
    }

    /**
     * Counts columns from the right edge, rounded up and offset, then takes that many entries back
     * from the list end; e.g. size 100, distance 130, stickWidth 20, drawOffset 10 give 100 - (7 +
     * 10) = 83. Results clamp into [0, size - 1]; -1 means no data or no touch.
     */
    public int getButtomStickIndex() {
        int idx = -1;
        if (buttomStickData == null || buttomStickData.isEmpty()) return idx;
        if (getTouchX() <= 0) return idx;
        float xx = getDataAreaRight() - getTouchX();
        idx = buttomStickData.size() - ((int) Math.ceil((xx * 1.0f) / stickWidth) + drawOffset);
        if (idx >= buttomStickData.size()) {
            idx = buttomStickData.size() - 1;
        }
        if (idx < 0) {
            idx = 0;
        }
        return idx;
    }


    /**
     * Same end-relative mapping as getButtomStickIndex, applied to the length of line lineIdx; a
     * missing line returns -1, and the readouts' get(-1) then throws into their catch blocks.
     */
    public int getButtomNormLineIndex(int lineIdx) {
        int idx = -1;
        if (buttomNormLineDatas == null || buttomNormLineDatas.isEmpty()) return idx;
        if (getTouchX() <= 0) return idx;
        float xx = getDataAreaRight() - getTouchX();
        try {
            idx = buttomNormLineDatas.get(lineIdx).getLineData().size() - ((int) Math.ceil((xx * 1.0f) / stickWidth) + drawOffset);
            if (idx >= buttomNormLineDatas.get(lineIdx).getLineData().size()) {
                idx = buttomNormLineDatas.get(lineIdx).getLineData().size() - 1;
            }
            if (idx < 0) {
                idx = 0;
            }
        } catch (Exception e) {
            idx = -1;
        }
        return idx;
    }
    
    /**
     * 绘制macd指标
     */
    public void drawMacdInfo(Canvas canvas) {
        //DIF、DEA数据
        Candle difEntity = null;
        Candle deaEntity = null;
        //MACD柱
        Candle macdEntity = null;
        // Any failure fetching DIF, DEA or the bar leaves macdEntity null, and the whole MACD
        // readout is then skipped.
        try {
            difEntity = buttomNormLineDatas.get(0).getLineData().get(getButtomNormLineIndex(0));
            deaEntity = buttomNormLineDatas.get(1).getLineData().get(getButtomNormLineIndex(1));
            macdEntity = buttomStickData.get(getButtomStickIndex());
        } catch (Exception e) {
            //MACD柱
            macdEntity = null;
        }

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setTextSize(bottomTipFontSize);
        double y = 0;
        // The bar's shown value is its high when positive, otherwise its low.
        if (macdEntity != null) {
            y = macdEntity.getHigh() > 0? macdEntity.getHigh(): macdEntity.getLow();
        }
        if (macdEntity != null) {
            if (macdEntity.getHigh() == 0) {
                paint.setColor(getNegativeStickFillColor());
            } else if (macdEntity.getLow() == 0) {
                paint.setColor(getPositiveStickFillColor());
            }
            // Readout baseline is one text line below the upper chart height less 3, shifted by
            // topMargin minus bottomMargin.
            float y2 = getUpperChartHeight() - 3 + topMargin-bottomMargin;//顶部指标
            FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int h = fontMetrics.bottom - fontMetrics.top;
            AppConfig config = AppConfig.getInstance(getContext());
            // Title shows the fast, slow and signal periods from AppConfig.
            String macdinfo = "MACD(" + config.getMacdFast() + " ," + config.getMacdSlow() + " ," + config.getMacdSignal() + ")";
            paint.setColor(Color.parseColor("#343c48"));
            canvas.drawText(macdinfo, getDataAreaLeft() + 4, y2 + h, paint);//macd单位数值偏移量
            // fillColor1
            String difv = "DIF=" + (difEntity != null ? formatValue(difEntity.getValue()) : 0 );//DIF数值
            paint.setColor(Color.parseColor("#00f4a7"));
            // Each value starts after the title width plus 10 pixels and after the measured widths
            // of the values before it.
            float dw = paint.measureText(macdinfo + " ") + 10;
            float y1 = y2 + h;
            canvas.drawText(difv, getDataAreaLeft() + 4 + dw, y1, paint);//DIF数值偏移量

            // fillColor2
            String deav = " DEA=" + (deaEntity != null ? formatValue(deaEntity.getValue()) : 0);//DEA数值
            paint.setColor(Color.parseColor("#fe4a87"));
            canvas.drawText(deav, getDataAreaLeft() + 4 + paint.measureText(difv) + dw, y1,paint);//DEA数值偏移量

            // fillColor3
            String macdv = " MACD=" + formatValue(y);//MACD数值
            // When DIF is present the MACD value is recomputed as twice DIF minus DEA; e.g. DIF
            // 0.5 and DEA 0.3 give 0.4.
            if (difEntity != null) {
                macdv = " MACD=" + formatValue((difEntity.getValue() - deaEntity.getValue()) * 2);
            }
            // The MACD value takes the down color for a bar whose high is 0 and the up color for a
            // bar whose low is 0; otherwise it keeps the DEA color.
            if (macdEntity.getHigh() == 0) {
                paint.setColor(getNegativeStickFillColor());
            } else if (macdEntity.getLow() == 0){
                paint.setColor(getPositiveStickFillColor());
            }
            canvas.drawText(macdv, getDataAreaLeft() + 4 + paint.measureText(difv + deav) + dw, y1,paint);//MACD数值偏移量
        }
    }


    /**
     * 绘制rsi指标
     */
    public void drawRsiInfo(Canvas canvas) {
        // Needs at least three lines; a failed lookup leaves that value and the later ones null,
        // and each null shows as 0.
        if (buttomNormLineDatas == null || buttomNormLineDatas.size() <= 2) return;
        
        Candle r1 = null;
        Candle r2 = null;
        Candle r3 = null;
        try {
            r1 = buttomNormLineDatas.get(0).getLineData().get(getButtomNormLineIndex(0));
            r2 = buttomNormLineDatas.get(1).getLineData().get(getButtomNormLineIndex(1));
            r3 = buttomNormLineDatas.get(2).getLineData().get(getButtomNormLineIndex(2));
        } catch (Exception e) {
            r3 = null;
        }

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#00f4a7"));
        paint.setAntiAlias(true);
        paint.setTextSize(bottomTipFontSize);
        float y2 = getUpperChartHeight() - 3 + topMargin-bottomMargin;//顶部指标
        FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int h = fontMetrics.bottom - fontMetrics.top;
        String macdinfo = "RSI";
        paint.setColor(Color.parseColor("#343c48"));
        canvas.drawText(macdinfo, getDataAreaLeft() + 4, y2 +  h, paint);//rsi单位数值偏移量
        // fillColor1
        float dw = paint.measureText(macdinfo + " ") + 10;
        float y1 = y2 + h;
        // Label periods come from AppConfig's short, middle and long RSI settings; text colors
        // come from each line.
        AppConfig config = AppConfig.getInstance(context);
        int y1len = config.getRsiShort();
        int y2len = config.getRsiMiddle();
        int y3len = config.getRsiLong();
        paint.setColor(buttomNormLineDatas.get(0).getLineColor());
        String rsi1 = "R(" + y1len + ")=" + (r1 != null? formatValue(r1.getValue()) : 0);//RSI数值
        canvas.drawText(rsi1, getDataAreaLeft() + 4 + dw, y1, paint);

        // fillColor2
        String rsi2 = " R(" + y2len +")=" + (r2 != null? formatValue(r2.getValue()) : 0);
        paint.setColor(buttomNormLineDatas.get(1).getLineColor());
        canvas.drawText(rsi2, getDataAreaLeft() + 4 + paint.measureText(rsi1) + dw, y1,paint);//rsi数值偏移量

        // fillColor3
        String rsi3 = " R(" + y3len +")=" + (r3 != null? formatValue(r3.getValue()) : 0);
        paint.setColor(buttomNormLineDatas.get(2).getLineColor());
        canvas.drawText(rsi3, getDataAreaLeft() + 4 + paint.measureText(rsi1 + rsi2) + dw, y1,paint);
    }
    
    /**
     * 绘制kdj指标
     */
    public void drawKdjInfo(Canvas canvas) {
        // Returns when fewer than two lines exist; a failed lookup leaves that value and the later
        // ones null, shown as 0.
        if (buttomNormLineDatas == null || buttomNormLineDatas.size() <= 1) return;
        Candle k = null;
        Candle d = null;
        Candle j = null;
        try {
            k = buttomNormLineDatas.get(0).getLineData().get(getButtomNormLineIndex(0));
            d = buttomNormLineDatas.get(1).getLineData().get(getButtomNormLineIndex(1));
            j = buttomNormLineDatas.get(2).getLineData().get(getButtomNormLineIndex(2));
        } catch (Exception e) {
            j = null;
        }
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#00f4a7"));
        paint.setAntiAlias(true);
        paint.setTextSize(bottomTipFontSize);
        float y2 = getUpperChartHeight() - 3 + topMargin-bottomMargin;//顶部指标
        FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int h = fontMetrics.bottom - fontMetrics.top;
        String kdjinfo = "KDJ";
        paint.setColor(Color.parseColor("#343c48"));
        canvas.drawText(kdjinfo, getDataAreaLeft() + 4, y2 + h, paint);//kdj单位数值偏移量
        // fillColor1
        float dw = paint.measureText(kdjinfo + " ") + 10;
        float y1 = y2 + h;
        AppConfig config = AppConfig.getInstance(context);
        // All three labels show the same KDJ period.
        int headLen = config.getKdjPeriod();
        paint.setColor(buttomNormLineDatas.get(0).getLineColor());
        String str1 = "K(" + headLen +")=" + (k != null? formatValue(k.getValue()) : 0);//K数值
        canvas.drawText(str1, getDataAreaLeft() + 4 + dw, y1, paint);

        // fillColor2
        String str2 = " D(" + headLen +")=" + (d != null? formatValue(d.getValue()) : 0);
        paint.setColor(buttomNormLineDatas.get(1).getLineColor());
        canvas.drawText(str2, getDataAreaLeft() + 4 + paint.measureText(str1) + dw, y1,paint);//kdj数值偏移量

        // fillColor3
        String str3 = " J(" + headLen +")=" + (j != null? formatValue(j.getValue()) : 0);
        paint.setColor(buttomNormLineDatas.get(2).getLineColor());
        canvas.drawText(str3, getDataAreaLeft() + 4 + paint.measureText(str1) + paint.measureText(str2) + dw, y1,paint);
    }


    /**
     * 根据当前touch的x点，找到touch所在data的数组位置索引，获取主图均线指标
     * @param lineIdx 线条索引
     * @return 数组位置索引
     */
    public int getLinesIndex(int lineIdx) {
        // Same end-relative mapping as getButtomNormLineIndex, for main-chart line lineIdx; -1 on
        // no data, no touch or a missing line.
        int idx = -1;
        if (linesData == null || linesData.isEmpty()) return idx;
        if (getTouchX() <= 0) return idx;
        float xx = getDataAreaRight() - getTouchX();
        try {
            idx = linesData.get(lineIdx).getLineData().size() - ((int) Math.ceil((xx * 1.0f) / stickWidth) + drawOffset);
            if (idx >= linesData.get(lineIdx).getLineData().size()) {
                idx = linesData.get(lineIdx).getLineData().size() - 1;
            }
            if (idx < 0) {
                idx = 0;
            }
        } catch (Exception e) {
            idx = -1;
        }
        return idx;
    }



    /**
     * 绘制sma指标
     */
    private void drawSmaInfo(Canvas canvas) {
        // Needs at least three lines, and draws nothing when the first line's index is out of
        // range.
        if (linesData == null || linesData.size() == 0) return;
        if (linesData.size() < 3) return;
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#00f4a7"));
        paint.setAntiAlias(true);
        paint.setTextSize(topTipFontSize);
        FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Baseline sits one text line below the data area top.
        int h = fontMetrics.bottom - fontMetrics.top + (int) getDataAreaTop();
        //设置各个图线的颜色，取出配置文件内容
        AppConfig config = AppConfig.getInstance(getContext());
        try {
            int len1Idx = getLinesIndex(0);
            int len2Idx = getLinesIndex(1);
            int len3Idx = getLinesIndex(2);
            if (len1Idx < 0 || len1Idx > linesData.get(0).getLineData().size() - 1) return;
            if (len2Idx < 0 && len2Idx < linesData.get(1).getLineData().size() - 1) return;
            if (len3Idx < 0 && len3Idx < linesData.get(2).getLineData().size() - 1) return;
            String ring1 = "SMA" + config.getSmaShort() + "=" + formatValue(linesData.get(0).getLineData().get(len1Idx).getValue());
            String ring2 = " SMA" + config.getSmaMiddle() + "=" + formatValue(linesData.get(1).getLineData().get(len2Idx).getValue());
            String ring3 = " SMA" + config.getSmaLong() + "=" + formatValue(linesData.get(2).getLineData().get(len3Idx).getValue());
            float y1 = 0;
            // With the touch in the left half of the data width the text ends 4 pixels before the
            // data area's right edge; otherwise it starts 4 pixels from the left, keeping it on
            // the half away from the finger.
            if (getTouchX() < getDataAreaWidth() / 2f) {//判断文字起始x的位置
                y1 = getDataAreaRight() - paint.measureText(ring1 + ring2 + ring3) - 4;
            } else {
                y1 = getDataAreaLeft() + 4;
            }
            paint.setTextSize(topTipFontSize);
            // fillColor1
            paint.setColor(linesData.get(0).getLineColor());
            canvas.drawText(ring1, y1 , h ,paint);

            // fillColor2
            paint.setColor(linesData.get(1).getLineColor());
            canvas.drawText(ring2, y1 + paint.measureText(ring1) ,h , paint);
            // fillColor3
            paint.setColor(linesData.get(2).getLineColor());
            canvas.drawText(ring3, y1 + paint.measureText(ring1 + ring2) ,h , paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制boll指标
     */
    private void drawBollInfo(Canvas canvas) {
        // Two-line BOLL readout drawn one text line lower than the SMA and EMA rows; any error is
        // printed and skips the rest.
        if (linesData == null || linesData.size() == 0) return;
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#00f4a7"));
        paint.setAntiAlias(true);
        paint.setTextSize(topTipFontSize);
        FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int h = fontMetrics.bottom - fontMetrics.top;
        int y = h + ((int) getDataAreaTop() + h);
        //设置各个图线的颜色，取出配置文件内容
        AppConfig config = AppConfig.getInstance(getContext());
        try {
            int len1Idx = getLinesIndex(0);
            int len2Idx = getLinesIndex(1);
            String ring1 = "BOLL" + config.getBollPeriod() + "=" + formatValue(linesData.get(0).getLineData().get(len1Idx).getValue());
            String ring2 = " BOLL" + config.getBollWidth() + "=" + formatValue(linesData.get(1).getLineData().get(len2Idx).getValue());
            float y1 = 0;
            if (getTouchX() < getDataAreaWidth() / 2f) {//判断文字起始x的位置
                y1 = getDataAreaRight() - paint.measureText(ring1 + ring2) - 4;
            } else {
                y1 = getDataAreaLeft() + 4;
            }
            paint.setTextSize(topTipFontSize);
            // fillColor1
            paint.setColor(linesData.get(0).getLineColor());
            canvas.drawText(ring1, y1 , y ,paint);

            // fillColor2
            paint.setColor(linesData.get(1).getLineColor());
            canvas.drawText(ring2, y1 + paint.measureText(ring1) ,y , paint);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制ema指标
     */
    private void drawEmaInfo(Canvas canvas) {
        // Same layout as drawSmaInfo with EMA periods from AppConfig; with fewer than three lines
        // the access to a missing line ends in the catch block.
        if (linesData == null || linesData.size() == 0) return;
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#00f4a7"));
        paint.setAntiAlias(true);
        paint.setTextSize(topTipFontSize);
        FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int h = fontMetrics.bottom - fontMetrics.top + (int) getDataAreaTop();
        //设置各个图线的颜色，取出配置文件内容
        AppConfig config = AppConfig.getInstance(getContext());
        try {
            int len1Idx = getLinesIndex(0);
            int len2Idx = getLinesIndex(1);
            int len3Idx = getLinesIndex(2);
            if (len1Idx < 0 || len1Idx > linesData.get(0).getLineData().size() - 1) return;
            if (len2Idx < 0 && len2Idx < linesData.get(1).getLineData().size() - 1) return;
            if (len3Idx < 0 && len3Idx < linesData.get(2).getLineData().size() - 1) return;
            String ring1 = "EMA" + config.getEmaShort() + "=" + formatValue(linesData.get(0).getLineData().get(len1Idx).getValue());
            String ring2 = " EMA" + config.getEmaMiddle() + "=" + formatValue(linesData.get(1).getLineData().get(len2Idx).getValue());
            String ring3 = " EMA" + config.getEmaLong() + "=" + formatValue(linesData.get(2).getLineData().get(len3Idx).getValue());
            float y1 = 0;
            if (getTouchX() < getDataAreaWidth() / 2f) {//判断文字起始x的位置
                y1 = getDataAreaRight() - paint.measureText(ring1 + ring2 + ring3) - 4;
            } else {
                y1 = getDataAreaLeft() + 4;
            }
            paint.setTextSize(topTipFontSize);
            // fillColor1
            paint.setColor(linesData.get(0).getLineColor());
            canvas.drawText(ring1, y1 , h ,paint);

            // fillColor2
            paint.setColor(linesData.get(1).getLineColor());
            canvas.drawText(ring2, y1 + paint.measureText(ring1) ,h , paint);

            // fillColor3
            paint.setColor(linesData.get(2).getLineColor());
            canvas.drawText(ring3, y1 + paint.measureText(ring1 + ring2) ,h , paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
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

    public int getBottomTipFontSize() {
        return bottomTipFontSize;
    }

    public void setBottomTipFontSize(int bottomTipFontSize) {
        this.bottomTipFontSize = bottomTipFontSize;
    }

    public int getTopTipFontSize() {
        return topTipFontSize;
    }

    public void setTopTipFontSize(int topTipFontSize) {
        this.topTipFontSize = topTipFontSize;
    }

    public List<IndicatorLine<Candle>> getLinesData() {
        return linesData;
    }

    public void setLinesData(List<IndicatorLine<Candle>> linesData) {
        this.linesData = linesData;
    }

    public String getTopNormType() {
        return topNormType;
    }

    public void setTopNormType(String topNormType) {
        this.topNormType = topNormType;
    }

    public NormUnionCandleStickChart getUnionCandleStickChart() {
        return candleStickChart;
    }

    public void setUnionCandleStickChart(NormUnionCandleStickChart unionCandleStickChart) {
        this.candleStickChart = unionCandleStickChart;
    }


    /**
     * Receives the candle under the finger, or null near the right edge, on each down and move of
     * a near gesture.
     */
    public interface OnMoveListener {
        /**
         * 当Entiry移动时回调该接口
         */
        public void onEntityMoved(Candle e);
    }
}
