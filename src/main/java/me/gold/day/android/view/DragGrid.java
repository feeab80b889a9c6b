/*
 * Lets the user reorder cells of a four-column grid by dragging. On ACTION_DOWN the grid records
 * the touch point and installs a DragStartListener for long clicks. Once createDragView has added
 * a scaled bitmap overlay through the WindowManager, touch moves reposition that overlay and,
 * through updateDragTarget, animate the cells between the dragged and hovered positions into
 * shifted places. On ACTION_UP the overlay is removed, the cell under the finger is stored and the
 * DragAdapter is locked and refreshed; endDrag unlocks it. Positions up to startEnableIndex never
 * move.
 */
package me.gold.day.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import cn.calrenor.day.util.DensityUtils;
import me.gold.day.android.adapter.DragAdapter;
import me.gold.day.android.ui.liveroom.common.LiveLog;

public class DragGrid extends GridView {

	/**
	 * Row and column arithmetic in updateDragTarget assumes four columns, so this must match the
	 * grid's column count.
	 */
	private final int columnCount = 4;
	boolean hasDragged = false;
	/**
	 * The overlay window is this many times the captured bitmap's size.
	 */
	private final double scaleFactor = 1.2;
	/**
	 * initialize replaces this with the result of DensityUtils.dip2px; it then feeds the
	 * horizontal shift fraction in updateDragTarget.
	 */
	private int offsetDistance = 15;
	/**
	 * Used unconverted as the numerator of the vertical shift fraction in updateDragTarget.
	 */
	private final int spareA = 15;
	
	public int touchDownX;
    public int touchDownY;
    public int dragPosition;
    public int touchStartX;
    public int touchStartY;
    
    int spareE;
	int spareF;
	int startPosition;
	String lastAnimationInfo;
	/**
	 * Positions at or below this index are never taken as targets; with the default 2, the first
	 * three cells stay put.
	 */
	int startEnableIndex = 2;
	Vibrator vibrator;
	private int tempPosition;
	/**
	 * Written by updateDragTarget with the hovered cell and by beginDrag with the cell under the
	 * finger on release.
	 */
	int targetPosition;
	/**
	 * Subtracted, with offsetY, from the finger's raw coordinates when placing the overlay window.
	 */
	int offsetX;
	int offsetY;
	/**
	 * Used with cellHeight as divisors for the shift fractions in updateDragTarget.
	 */
	int cellWidth;
	int cellHeight;
	int spareR;
	int spareT;
	int spareU;
	/**
	 * Non-null only while the overlay is attached to windowManager; onTouchEvent does drag
	 * handling only in that state.
	 */
	private View dragView = null;
    ViewGroup dragContainer = null;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams windowParams = null;

	public int getStartEnableIndex() {
		return this.startEnableIndex;
	}

	public void setStartEnableIndex(int startIndex) {
		this.startEnableIndex = startIndex;
	}

	public DragGrid(Context context) {
		super(context);
		this.initialize(context);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initialize(context);
	}

	public DragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initialize(context);
	}

	public void initialize(Context context) {
		vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
		// Overwrites the field in place, so a second call to this public method would convert the
		// already converted value again.
		offsetDistance = DensityUtils.dip2px(context, offsetDistance);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			this.touchDownX = (int) ev.getX();
			this.touchDownY = (int) ev.getY();
			this.touchStartX = (int) ev.getX();
			this.touchStartY = (int) ev.getY();
			// Each press replaces the long-click listener with a new one holding this press's
			// event.
			this.setOnItemClickListener(ev);
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Drag handling runs only once an overlay exists and a valid cell is being dragged;
		// otherwise the event goes straight to GridView.
		if (this.dragView != null && this.dragPosition != INVALID_POSITION) {
			// Let GridView process the event as well; drag handling runs alongside it
			super.onTouchEvent(ev);

			int action = ev.getAction();
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				touchDownX = (int) ev.getX();
				touchStartX = (int) ev.getX();
				touchDownY = (int) ev.getY();
				touchStartY = (int) ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				this.updateDragPosition(x, y, (int) ev.getRawX(), (int) ev.getRawY());
				// Target animation is only started while hasDragged is false.
				if (!hasDragged) this.updateDragTarget(x, y);
				if (pointToPosition(x, y) != INVALID_POSITION) {
				}
				break;
			case MotionEvent.ACTION_UP:
				// Removing the overlay first leaves no floating copy after the gesture;
				// requestDisallowInterceptTouchEvent(false) then lets parents intercept touches
				// again.
				this.removeDragView();
				this.beginDrag(x, y);
				this.requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void updateDragPosition(int x, int y, int rawX, int rawY) {
		if (this.dragView != null) {
			// The window is placed by raw screen coordinates, not grid coordinates, because the
			// overlay lives in its own window; it stays at 60% opacity.
			this.windowParams.alpha = (float) 0.6;
			this.windowParams.x = rawX - this.offsetX;
			this.windowParams.y = rawY - this.offsetY;
			this.windowManager.updateViewLayout(this.dragView, this.windowParams);
		}
	}

	/**
	 * Runs on ACTION_UP: stores the cell under the finger, locks the adapter and asks it to
	 * redraw.
	 */
	private void beginDrag(int x, int y) {
		targetPosition = this.pointToPosition(x, y);
		final DragAdapter adapter = (DragAdapter) this.getAdapter();
		adapter.setLocked(true);
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(MotionEvent event) {
		// An overload taking the down event, not the standard item-click setter; it sets a
		// long-click listener.
		setOnItemLongClickListener(new DragStartListener(this, event));
	}

	public void createDragView(Bitmap bitmap, int x, int y) {
		// Any earlier overlay is removed first, so at most one floating view exists.
		this.removeDragView();
		windowParams = new WindowManager.LayoutParams();
		// TOP|LEFT gravity makes x and y offsets from the screen's top-left corner.
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.x = x - this.offsetX;
		windowParams.y = y - this.offsetY;
		// E.g. a 100 x 80 bitmap gives a 120 x 96 window.
		windowParams.width = (int) (this.scaleFactor * bitmap.getWidth());
		windowParams.height = (int) (this.scaleFactor * bitmap.getHeight());
		// Not focusable and not touchable, so the overlay never takes the touch stream the grid is
		// still tracking.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;		
		final ImageView iv = new ImageView(this.getContext());
		iv.setImageBitmap(bitmap);
		windowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(iv, windowParams);
		this.dragView = iv;
	}

	private void removeDragView() {
		if (this.dragView != null) {
			windowManager.removeView(this.dragView);
			this.dragView = null;
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec's 30-bit size field;
		// with AT_MOST the grid measures tall enough for all rows instead of scrolling itself.
		final int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * Counterpart of beginDrag's setLocked(true); it does not notify the adapter.
	 */
	final void endDrag() {
		final DragAdapter adapter = (DragAdapter) this.getAdapter();
		adapter.setLocked(false);
	}
	
	public Animation createMoveAnimation(float fromXDelta, float fromYDelta) {
		// The view starts in place and ends offset by fromXDelta and fromYDelta times its own
		// width and height; fillAfter keeps it there after the 300 ms run.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromXDelta, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, fromYDelta);
		anim.setFillAfter(true);
		anim.setDuration(300);
		return anim;
	}

	public void updateDragTarget(int x, int y) {

		int scrollString = 0;
		int position = 0;

		position = pointToPosition(x, y);

		// Returns early for fixed leading cells, gaps between cells, and the cell already being
		// dragged.
		if (position <= startEnableIndex || position == INVALID_POSITION || position == dragPosition) {
			return;
		}

		this.targetPosition = position;
		// Shifts are always computed from where the drag began, not from the previous target.
		if (this.dragPosition != this.startPosition) {
			this.dragPosition = startPosition;
		} 

		if (dragPosition == startPosition || dragPosition != targetPosition) {
			// E.g. starting at 5, hovering 9 gives 4 cells to shift and hovering 3 gives -2.
			scrollString = targetPosition - dragPosition;
		} else {
			scrollString = 0;
		}

		if (scrollString != 0) {
			int delta = Math.abs(scrollString);
			float ltDegree;
			float ltDistance;
			
			if (position != this.dragPosition) {
				ViewGroup remView = (ViewGroup) this.getChildAt(dragPosition);
				// getChildAt takes a child index, which equals the adapter position only while the
				// first child is position 0.
				remView.setVisibility(View.INVISIBLE);
				// Horizontal step as a fraction of a cell's own width: one width plus
				// offsetDistance/cellHeight, e.g. 30 px over 200 px gives 1.15.
				ltDegree = (float) offsetDistance / cellHeight + 1;
				// Vertical step likewise: 15/cellWidth + 1, e.g. 1.1 for a 150 px cell.
				ltDistance = (float) spareA / cellWidth + 1;
				LiveLog.logDebug("x_vlaue", "x_vlaue = " + ltDegree);
				Animation animation = null;
				
				for (int i = 0; i < delta; i++) {
					float degreeDegree = 0;
					float distance = 0;
					if (scrollString > 0) {

						// Dragging forward, cells move back one slot. From 5 to 9, cells 6 and 7
						// share the row and shift left, cell 8 in column 0 goes three steps right
						// and one row up into 7's slot, and cell 9 shifts left.
						this.tempPosition = dragPosition + i + 1;
						if (dragPosition / columnCount == tempPosition / columnCount) {
							distance = 0;
							degreeDegree = -ltDegree;
						} else if ((tempPosition) % columnCount == 0) {
							degreeDegree = 3 * ltDegree;
							distance = -ltDistance;
						} else {
							distance = 0;
							degreeDegree = -ltDegree;
						}
					} else {
						// Dragging backward mirrors this: cells shift right, and one in the last
						// column goes three steps left and one row down to column 0.
						this.tempPosition = dragPosition - i - 1;
						if (dragPosition / columnCount == tempPosition / columnCount) {
							distance = 0;
							degreeDegree = ltDegree;
						} else if ((tempPosition + 1) % columnCount == 0) {
							distance = ltDistance;
							degreeDegree = -3 * ltDegree;
						} else {
							distance = 0;
							degreeDegree = ltDegree;
						}
					}

					final ViewGroup moveView = (ViewGroup) this.getChildAt(tempPosition);
					animation = this.createMoveAnimation(degreeDegree, distance);
					moveView.startAnimation(animation);
					
					if(tempPosition == targetPosition){
						lastAnimationInfo = animation.toString();
					}
					
					// Every shifted cell gets its own DragAnimationListener holding this grid.
					animation.setAnimationListener(new DragAnimationListener(this));
				}
			}
		}
	}
}
