/*
 * Builds a profile row from layout_infoitem. The constructor reads the styled attributes once to
 * show separator lines, set the label and swap the right text for an image. Afterwards the page
 * fills the right side with setRightText or setRightImage. The right side holds a TextView and an
 * EditText kept in step: setEditVisible copies text between them when switching, and getRightText
 * reads whichever one is visible.
 */
package com.zalrevan.meitupublic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrevan.meitupublic.R;
import com.zalrevan.meitupublic.util.PhotoUtil;

/**
 * 个人信息的一行：左边名称，右边文字（可切换成输入框）或图片，上下可带分隔线。
 * 属性：LeftText 名称，isImage 右边显示图片，TopLongLine/TopshortLine/BottomLongLine 显示对应的分隔线；
 * isEdit 只是标明这一行的文字可被页面用setEditVisible换成输入框，本身不改变显示。
 */
public class InfoItemLayout extends LinearLayout {

	private TextView leftText, textRight;
	private EditText editRight;
	private ImageView rightImage;

	public InfoItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		View.inflate(context, R.layout.layout_infoitem, this);
		leftText = (TextView) findViewById(R.id.leftText);
		textRight = (TextView) findViewById(R.id.textRight);
		editRight = (EditText) findViewById(R.id.editRight);
		rightImage = (ImageView) findViewById(R.id.rightImage);

		// Separators are only ever made visible here, never hidden, so the layout's own state
		// stands when an attribute is false or absent.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InfoItemLayout);
		if (a.getBoolean(R.styleable.InfoItemLayout_TopLongLine, false))
			findViewById(R.id.topLongLine).setVisibility(View.VISIBLE);
		if (a.getBoolean(R.styleable.InfoItemLayout_TopshortLine, false))
			findViewById(R.id.topShortLine).setVisibility(View.VISIBLE);
		if (a.getBoolean(R.styleable.InfoItemLayout_BottomLongLine, false))
			findViewById(R.id.bottomLongLine).setVisibility(View.VISIBLE);
		leftText.setText(a.getString(R.styleable.InfoItemLayout_LeftText));
		if (a.getBoolean(R.styleable.InfoItemLayout_isImage, false)) {
			textRight.setVisibility(View.GONE);
			rightImage.setVisibility(View.VISIBLE);
		}
		// Recycled after the last read; a TypedArray must not be touched after recycle.
		a.recycle();
	}

	/**
	 * 右边文字（输入框同时更新）
	 */
	public void setRightText(String text) {
		textRight.setText(text);
		// Both views get the text, so getRightText returns it whichever view is visible.
		editRight.setText(text);
	}

	/**
	 * 可输入时取输入框的内容，否则取显示的文字
	 */
	public String getRightText() {
		if (editRight.getVisibility() == View.VISIBLE) {
			return editRight.getText().toString();
		}
		return textRight.getText().toString();
	}

	/**
	 * true 右边换成输入框；false 换回文字，输入的内容留在文字上
	 */
	public void setEditVisible(boolean visible) {
		if (visible) {
			// The edit box starts from the displayed text. On the way back the edited text
			// replaces the shown text, so leaving edit mode keeps the edits, and discarding them
			// takes another setRightText.
			editRight.setText(textRight.getText());
			editRight.setVisibility(View.VISIBLE);
			textRight.setVisibility(View.GONE);
		} else {
			textRight.setText(editRight.getText());
			textRight.setVisibility(View.VISIBLE);
			editRight.setVisibility(View.GONE);
		}
	}

	/**
	 * 右边的图片：本地文件路径或网络地址，为空时显示默认头像
	 */
	public void setRightImage(String path) {
		String uri = path;
		if (path != null && !path.equals("") && !path.startsWith("http")) {
			uri = "file://" + path;
		}
		rightImage.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(uri, rightImage, PhotoUtil.getCircleOptions(R.drawable.default_avatar));
	}

	/**
	 * 输入框获得焦点，光标放到最后并弹出键盘
	 */
	public void setFocus() {
		editRight.requestFocus();
		editRight.setSelection(editRight.getText().length());
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Meant to follow setEditVisible(true), because a GONE edit box cannot take focus;
		// SHOW_IMPLICIT only asks for the keyboard.
		imm.showSoftInput(editRight, InputMethodManager.SHOW_IMPLICIT);
	}

}
