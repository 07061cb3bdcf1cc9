/*
 * Plain TextView subclass with only the XML inflation constructor, adding no behaviour.
 */
package com.zalrevan.meitupublic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 评论内容用的文字控件，即普通TextView。
 */
public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
