/*
 * Three-row picker inflated from a layout: the top and bottom TextViews show the neighbours of
 * value and step it by one on click, within minValue..maxValue. Every setter that changes the
 * range, value, labels or formatter calls update, which rebuilds all three texts through
 * valueText. Only clicks notify the listener. setMaxHeight caps the measured height in onMeasure.
 */
package com.zalrevan.meitupublic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.meitupublic.R;

import java.util.Locale;

/**
 * 竖排的数值选择器：中间是当前值，上下是前一个、后一个值，点上面减一、点下面加一（不循环）。
 * 有setDisplayedValues时显示对应的文字，否则用Formatter格式化数字。
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener {

	/** 数值改变（点击引起的）时回调 */
	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	/** 把数值变成显示的文字 */
	public interface Formatter {
		String format(int value);
	}

	/**
	 * A single stateless instance serves all pickers.
	 */
	private static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
		@Override
		public String format(int value) {
			return String.format(Locale.CHINA, "%02d", value);
		}
	};

	/** 两位数字，如 05 */
	public static final Formatter getTwoDigitFormatter() {
		return TWO_DIGIT_FORMATTER;
	}

	//上面（前一个值）、中间（当前值）、下面（后一个值）
	private TextView decrement, input, increment;
	/**
	 * All three values start at 0, so a fresh picker shows "0" in the middle and blank neighbours
	 * until the range is set.
	 */
	private int minValue = 0, maxValue = 0, value = 0;
	private String[] displayedValues;
	private Formatter formatter;
	private OnValueChangeListener listener;
	private int maxHeight = 0;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		View.inflate(context, R.layout.number_picker_with_selector_wheel, this);
		decrement = (TextView) findViewById(R.id.np__decrement);
		input = (TextView) findViewById(R.id.np__numberpicker_input);
		increment = (TextView) findViewById(R.id.np__increment);
		decrement.setOnClickListener(this);
		increment.setOnClickListener(this);
		update();
	}

	@Override
	public void onClick(View v) {
		// The clicked view picks the direction: the top row steps down, and any other view (the
		// bottom row) steps up.
		int newVal = v == decrement ? value - 1 : value + 1;
		// Steps past either bound are ignored rather than wrapped, and no callback fires; for
		// example, at value 9 with max 9 a bottom tap does nothing.
		if (newVal < minValue || newVal > maxValue) return;
		int oldVal = value;
		value = newVal;
		update();
		if (listener != null) {
			listener.onValueChange(this, oldVal, newVal);
		}
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
		// Raising the minimum above the current value moves value up to it without notifying the
		// listener.
		if (value < minValue) value = minValue;
		update();
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		// Lowering the maximum below the current value moves value down to it, also without a
		// listener call.
		if (value > maxValue) value = maxValue;
		update();
	}

	/**
	 * 设当前值，超出范围时取最近的边界
	 */
	public void setValue(int value) {
		// Clamps into the range; for example, with range 1..12, setValue(15) gives 12 and
		// setValue(-3) gives 1. No listener is called.
		this.value = Math.max(minValue, Math.min(value, maxValue));
		update();
	}

	public int getValue() {
		return value;
	}

	/**
	 * 按 value - minValue 取显示的文字
	 */
	public void setDisplayedValues(String[] displayedValues) {
		this.displayedValues = displayedValues;
		update();
	}

	public void setFormatter(Formatter formatter) {
		this.formatter = formatter;
		update();
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 文字颜色，colorRes 为颜色资源（上下两个值在布局里设了半透明）
	 */
	@SuppressWarnings("deprecation")
	public void setTextColor(int colorRes) {
		// colorRes is a resource id resolved here, not a colour value.
		int color = getResources().getColor(colorRes);
		decrement.setTextColor(color);
		input.setTextColor(color);
		increment.setTextColor(color);
	}

	/**
	 * 放大文字：当前值22sp，上下18sp
	 */
	public void setTextSize() {
		decrement.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		increment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	}

	/**
	 * 最大高度（像素）
	 */
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (maxHeight > 0) {
			int mode = MeasureSpec.getMode(heightMeasureSpec);
			// Replaces the parent's height with an AT_MOST cap when the parent sets no limit or
			// allows more than maxHeight. A smaller height is kept; for example, with maxHeight
			// 300, EXACTLY 500 becomes AT_MOST 300.
			if (mode == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(heightMeasureSpec) > maxHeight) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void update() {
		// Neighbours outside the range come back empty, so at either bound one row is blank.
		decrement.setText(valueText(value - 1));
		input.setText(valueText(value));
		increment.setText(valueText(value + 1));
	}

	/**
	 * 某个值显示的文字，超出范围为空
	 */
	private String valueText(int v) {
		if (v < minValue || v > maxValue) return "";
		if (displayedValues != null) {
			// Labels are indexed from minValue; for example, with min 1 and labels
			// {"Jan","Feb",...}, value 2 shows "Feb". Indexes past the array end show "".
			int index = v - minValue;
			return index < displayedValues.length ? displayedValues[index] : "";
		}
		// Without labels or a formatter, the plain decimal number is shown.
		return formatter != null ? formatter.format(v) : String.valueOf(v);
	}

}
