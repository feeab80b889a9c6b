/*
 * Number stepper that inflates a layout with a down button, an up button and an EditText and adds
 * it to this layout. Clicks move value by step only while the result stays within minValue and
 * maxValue; long presses start a self-reposting Runnable that keeps stepping every 50 ms while the
 * button stays pressed. Every change goes through setDefaultText, which updates value, the shown
 * text and the listener. When text editing is enabled, typed text is parsed back into value.
 */
package me.gold.day.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.calrenor.day.res.AppResourceIds;

/**
 * 加减数字按钮
 */
public class UpDownChooseView extends LinearLayout implements View.OnClickListener {
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    private ImageButton downButton;
    private ImageButton upButton;
    EditText valueText;
    OnValueChangeListener valueListener;
    /**
     * Defaults: value 1, range 1 to 100, step 1.
     */
    int value = 1;
    int maxValue = 100;
    int minValue = 1;
    int step = 1;
    /**
     * Remembered so that stepping keeps the percent suffix chosen by the last setDefaultText call.
     */
    boolean showPercent = false;
    private boolean enabledFlag = false;
    public interface OnValueChangeListener {
        void onValueChange(int value);
    }

    /**
     * 设置数值变化监听
     *
     * @param l
     */
    public void setSelectListener(OnValueChangeListener l) {
        this.valueListener = l;
    }

    /**
     * Never handles messages; it only serves to post Runnables onto the thread that created the
     * view.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public UpDownChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mContext is assigned before initViews, which inflates with it; its later declaration has
        // no initializer, so this value is not overwritten.
        mContext = context;
        // 初始化资源
        initViews();
    }

    public UpDownChooseView(Context context) {
        super(context);
        mContext = context;
        // 初始化资源
        initViews();
    }

    Context mContext;

    public void initViews() {
        View v = View.inflate(mContext, AppResourceIds.LayoutRes.item_updown_choose, null);
        downButton = (ImageButton) v.findViewById(AppResourceIds.IdRes.btn_down);
        upButton = (ImageButton) v.findViewById(AppResourceIds.IdRes.btn_up);
        valueText = (EditText) v.findViewById(AppResourceIds.IdRes.txt_show);
        downButton.setOnClickListener(this);
        upButton.setOnClickListener(this);
        upButton.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The Runnable re-posts itself every 50 ms and stops on its own once the button is
                // released or the next step would pass maxValue: value 95, step 2 and max 100 give
                // 97, 99, then stop.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (value + step <= maxValue && upButton.isPressed() == true) {
                            setDefaultText(value + step, showPercent);
                            handler.postDelayed(this, 50);
                        }
                    }
                });

                return false;
            }
        });

        upButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves the event to the button's own click and long-click
                // handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    enabledFlag = true;
                }
                return false;
            }
        });

        downButton.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (value - step >= minValue && downButton.isPressed() == true) {
                            setDefaultText(value - step, showPercent);
                            handler.postDelayed(this, 50);
                        }
                    }
                });
                return false;
            }
        });
        downButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    enabledFlag = true;
                }
                return false;
            }
        });

        addView(v);
    }

    /**
     * set default value in activity
     *
     * @param value
     * @param isShowPer whether show percent.
     */
    public void setDefaultText(int value, boolean isShowPer) {
        // Positive values are shown with an optional percent sign, zero shows a string resource,
        // and negative values are ignored without any callback. No range check happens here;
        // onClick and the long-press Runnables apply the bounds before calling.
        if (value > 0) {
            this.value = value;
            showPercent = isShowPer;
            valueText.setText(value + (isShowPer ? "%" : ""));
            if (valueListener != null) {
                valueListener.onValueChange(this.value);
            }
        } else if (value == 0) {
            this.value = value;
            showPercent = isShowPer;
            valueText.setText(mContext.getResources().getString(AppResourceIds.ResString.str_wp_updown_noset));
            if (valueListener != null) {
                valueListener.onValueChange(this.value);
            }
        }

    }

    /**
     * set step increment
     *
     * @param step
     */
    public void setStep(int step) {

        // Zero or negative steps are ignored, and none of these setters re-clamp the current
        // value.
        if (step > 0) {
            this.step = step;
        }
    }

    /**
     * set maximum
     *
     * @param max
     */
    public void setMaxValue(int max) {
        if (max > 0) {
            this.maxValue = max;
        }
    }

    /**
     * set minimum
     *
     * @param min
     */
    public void setMinValue(int min) {
        if (min >= 0) {
            this.minValue = min;
        }
    }

    /**
     * 获取当前选中的值
     *
     * @return
     */
    public int getValue() {
        return value;
    }

    /**
     * 设置文本可编辑
     *
     * @param enable
     */
    public void setTextEnable(boolean enable) {
        valueText.setEnabled(enable);
        if (enable) {
            // Each call with true adds another watcher; text written by setDefaultText also passes
            // through it.
            valueText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // The leading "0" makes empty text parse as 0 and "37" as 37; text such as
                        // "12%" fails to parse, the exception is printed, and value stays
                        // unchanged. Parsed values are not checked against minValue or maxValue.
                        int newValue = Integer.valueOf("0" + s.toString());
                        value = newValue;
                        if (valueListener != null) {
                            valueListener.onValueChange(value);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // A step that would leave the range is dropped rather than clamped: value 99, step 2, max
        // 100 leaves 99 unchanged.
        if (v == downButton) {
            if (value - step >= minValue) {
                setDefaultText(value - step, showPercent);
            }
        } else if (v == upButton) {
            if (value + step <= maxValue)
                setDefaultText(value + step, showPercent);
        }

    }

}
