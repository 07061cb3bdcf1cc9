/*
 * Title bar inflated from a layout. The constructor applies the styled attributes for the title,
 * its trailing icon, and the optional right image or text. Clicks on the left image, right image
 * and right text all go to one onClick, which maps the view to an action string for the listener.
 * Without a listener, only the left image does anything, finishing the hosting activity.
 */
package com.zalrevan.meitupublic.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.meitupublic.R;

/**
 * 页面顶部标题栏：左边返回图片，中间标题，右边文字或图片；点击经TitleClickListener报出
 * "image_left"、"image_right"、"text_right"。
 * 属性：TitleText 标题，ImageRight 右边图片，TextRight 右边文字，drawRight 标题文字右边的小图标。
 */
public class TitleView extends RelativeLayout implements View.OnClickListener {

	//右边文字可用/不可用时的颜色（标题栏是深蓝底）
	private static final int COLOR_AVAILABLE = 0xFFFFFFFF;
	private static final int COLOR_UNAVAILABLE = 0x80FFFFFF;

	private ImageView imageLeft, imageRight;
	private TextView textTitle, textRight;
	private TitleClickListener listener;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.titleview, this);
		// A background given in XML is kept; only a bar without one gets the dark blue default.
		if (getBackground() == null) setBackgroundResource(R.color.dark_blue);
		imageLeft = (ImageView) findViewById(R.id.image_left);
		imageRight = (ImageView) findViewById(R.id.image_right);
		textTitle = (TextView) findViewById(R.id.text_title);
		textRight = (TextView) findViewById(R.id.text_right);
		imageLeft.setOnClickListener(this);
		imageRight.setOnClickListener(this);
		textRight.setOnClickListener(this);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
		// A resource id of 0 means no drawable, so without drawRight the title has no icon.
		textTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, a.getResourceId(R.styleable.TitleView_drawRight, 0), 0);
		textTitle.setText(a.getString(R.styleable.TitleView_TitleText));
		int image = a.getResourceId(R.styleable.TitleView_ImageRight, 0);
		// The right image keeps its layout state unless the attribute names a drawable.
		if (image != 0) {
			imageRight.setImageResource(image);
			imageRight.setVisibility(View.VISIBLE);
		}
		String text = a.getString(R.styleable.TitleView_TextRight);
		if (text != null) setTextRight(text);
		a.recycle();
	}

	@Override
	public void onClick(View v) {
		String action;
		if (v == imageLeft) {
			action = "image_left";
		} else if (v == imageRight) {
			action = "image_right";
		} else {
			// Any other view reaching here is the right text, the only other view wired to this
			// listener.
			action = "text_right";
		}
		if (listener != null) {
			listener.onClick(action);
		} else if (v == imageLeft && getContext() instanceof Activity) {
			// 没设监听时，返回图片关闭页面
			((Activity) getContext()).finish();
		}
	}

	public void setTitle(String title) {
		textTitle.setText(title);
	}

	public void setTextRight(String text) {
		textRight.setText(text);
		textRight.setVisibility(View.VISIBLE);
	}

	public void setTextRight(int resId) {
		// Resolves the string resource, then shows it the same way as the String overload.
		setTextRight(getContext().getString(resId));
	}

	/**
	 * 右边文字的颜色：true 可用，false 灰色表示不可用（点击仍会报出）
	 */
	public void setRightTextColor(boolean available) {
		// The unavailable colour is the same white at lower alpha; clicks still reach the
		// listener, so callers must check availability themselves.
		textRight.setTextColor(available ? COLOR_AVAILABLE : COLOR_UNAVAILABLE);
	}

	public void setTitleClickListener(TitleClickListener listener) {
		this.listener = listener;
	}

	public interface TitleClickListener {
		/**
		 * action: "image_left" 左图，"image_right" 右图，"text_right" 右文字
		 */
		public void onClick(String action);
	}

}
