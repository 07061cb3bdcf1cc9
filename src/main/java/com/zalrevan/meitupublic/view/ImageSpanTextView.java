/*
 * TextView that appends icons after a text. build adds one ImageSpan per icon, each on its own
 * space character. The two setters then append either "+extra" or a closing string before calling
 * setText.
 */
package com.zalrevan.meitupublic.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字后面跟几个小图标的TextView，如 "乘车人数 " 加人数个人形图标。
 */
public class ImageSpanTextView extends TextView {

	public ImageSpanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * text 后面接 count 个 res 图标；more 为 true 时再接 "+extra"
	 */
	public void setImage(String text, int res, int count, boolean more, int extra) {
		SpannableStringBuilder builder = build(text, res, count);
		if (more) {
			// extra is shown only when more is true; with count 0 the text goes straight to
			// "+extra".
			builder.append("+" + extra);
		}
		setText(builder);
	}

	/**
	 * text 后面接 count 个 res 图标，再接 end（如金额 "12.00元"）
	 */
	public void setMImage(String text, int res, int count, String end) {
		SpannableStringBuilder builder = build(text, res, count);
		builder.append(end);
		setText(builder);
	}

	@SuppressWarnings("deprecation")
	private SpannableStringBuilder build(String text, int res, int count) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// 图标高度跟文字一样
		int height = (int) getTextSize();
		for (int i = 0; i < count; i++) {
			Drawable drawable = getResources().getDrawable(res);
			// The width keeps the drawable's aspect ratio at the text height; for example, a 20x40
			// icon with 30 px text becomes 15x30. A drawable without an intrinsic height is drawn
			// square.
			int width = drawable.getIntrinsicHeight() > 0
					? drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight() : height;
			drawable.setBounds(0, 0, width, height);
			int start = builder.length();
			builder.append(" ");
			// Each span covers only its appended space, so the text grows by one character per
			// icon; for example, "Seats " with count 3 ends at length 9.
			builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

}
