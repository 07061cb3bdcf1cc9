/*
 * Shows a full-screen sex chooser over a translucent backdrop and reports the choice through
 * GenusClickListener. Male calls genusClick(true) and female calls genusClick(false); the backdrop
 * and cancel only close the popup.
 */
package com.zalrevan.Meitu.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.zalrevan.Meitu.R;

/**
 * Sex chooser (male / female). Every click, including the empty backdrop and cancel, ends by
 * dismissing.
 */
public class GenusPopup extends PopupWindow implements View.OnClickListener {

	private GenusClickListener listener;

	public interface GenusClickListener {
		public void genusClick(boolean isMale);
	}

	public void setGenusClickListener(GenusClickListener listener) {
		this.listener = listener;
	}

	public GenusPopup(Context context) {
		View view = View.inflate(context, R.layout.popup_genus_choose, null);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// Focusable lets the popup receive touches and the back key.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white40)));
		view.findViewById(R.id.genusEmpty).setOnClickListener(this);
		view.findViewById(R.id.male).setOnClickListener(this);
		view.findViewById(R.id.female).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.male:
			// A listener has to be set before a male or female click, because it is called without
			// a null check.
			listener.genusClick(true);
			break;
		case R.id.female:
			listener.genusClick(false);
			break;
		}
		this.dismiss();
	}
}
