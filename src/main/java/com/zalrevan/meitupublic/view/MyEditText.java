/*
 * Search box that turns taps on its compound drawables, and the IME action, into listener calls.
 * The constructor sets the left and right icons from attributes. onTouchEvent hit-tests a lifted
 * finger against each icon's horizontal span, and the editor action listener forwards the current
 * text. Touches elsewhere, and all touches when no listener is set, go to normal EditText
 * handling.
 */
package com.zalrevan.meitupublic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrevan.meitupublic.R;

/**
 * 搜索框：左边返回图标，右边清除图标，输入法的搜索键搜索；都报给EditTextListener。
 * 属性：drawLeft 返回图标，drawRight 清除图标（不设时用默认图标）。
 */
public class MyEditText extends EditText {

	private EditTextListener listener;

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyEditText);
		// Absent attributes fall back to the default back and close drawables.
		int left = a.getResourceId(R.styleable.MyEditText_drawLeft, R.drawable.btn_nav_backblack);
		int right = a.getResourceId(R.styleable.MyEditText_drawRight, R.drawable.btn_input_smallclose);
		a.recycle();
		setCompoundDrawablesWithIntrinsicBounds(left, 0, right, 0);
		setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (listener != null) {
					listener.search(getText().toString());
				}
				// Returning true consumes every editor action, even when no listener is set.
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
			Drawable[] drawables = getCompoundDrawables();
			// The back area runs from x=0 to the left padding plus the icon width; for example, 12
			// px padding and a 24 px icon make taps at x≤36 count as back.
			if (drawables[0] != null && event.getX() <= getPaddingLeft() + drawables[0].getBounds().width()) {
				// 点了返回图标
				listener.back();
				return true;
			}
			// The clear area mirrors this from the right edge; for example, with width 300, 12 px
			// right padding and a 24 px icon, taps at x≥264 clear the text.
			if (drawables[2] != null && event.getX() >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
				// 点了清除图标
				setText("");
				listener.clear();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	public void setEditTextListener(EditTextListener listener) {
		this.listener = listener;
	}

	public interface EditTextListener {
		/** 输入法上点了搜索，key 为输入的内容 */
		public void search(String key);

		/** 点了清除图标，内容已清空 */
		public void clear();

		/** 点了返回图标 */
		public void back();
	}

}
