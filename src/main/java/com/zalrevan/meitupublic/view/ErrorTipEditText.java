/*
 * Input box that switches to a red error background on setError(true) and back to its original
 * background on setError(false). A text watcher clears the error after any edit, and setError
 * keeps the padding across the swap.
 */
package com.zalrevan.meitupublic.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zalrevan.meitupublic.R;

/**
 * 能标出错误的输入框：setError(true) 换成红色底，直到内容被修改。
 */
public class ErrorTipEditText extends EditText {

	//原来的背景
	private Drawable normalBackground;
	private boolean error = false;

	public ErrorTipEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Captured once at construction so that setError(false) can restore it.
		normalBackground = getBackground();
		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every text change, including setText from code, so setting the text
				// programmatically also clears the mark.
				setError(false);
			}
		});
	}

	/**
	 * true 标红，false 恢复原样
	 */
	@SuppressWarnings("deprecation")
	public void setError(boolean error) {
		// A call with the state already in place returns at once, so each keystroke after the
		// first leaves the background alone.
		if (this.error == error) return;
		this.error = error;
		// 换背景会改内边距，先记下再放回
		int left = getPaddingLeft(), top = getPaddingTop(), right = getPaddingRight(), bottom = getPaddingBottom();
		if (error) {
			setBackgroundResource(R.drawable.bg_error_red_round);
		} else {
			setBackgroundDrawable(normalBackground);
		}
		setPadding(left, top, right, bottom);
	}

}
