/*
 * Row layout that inflates item_pay and sets itself up from PayItemLayout styleable attributes.
 * Index 0 is a right-hand drawable, 1 to 3 turn on three divider lines, 4 is a text resource, and
 * 5 chooses between the plain TextView and the ImageSpanTextView counter. setItemText and
 * setPagerNum update those two views afterwards.
 */
package com.zalrevan.Meitu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.Meitu.R;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.meitupublic.view.ImageSpanTextView;

public class PayItemLayout extends LinearLayout {

	private TextView itemText;
	private ImageSpanTextView pagerNum;

	public PayItemLayout(Context context,AttributeSet attrs) {
		super(context,attrs);

		View.inflate(context, R.layout.item_pay,this);
		itemText = (TextView) findViewById(R.id.leftText);
		pagerNum = (ImageSpanTextView) findViewById(R.id.pagerNum);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PayItemLayout);
		if (a != null) {
			boolean linetype = a.getBoolean(1, false);
			// Each flag can only make its line visible; false leaves whatever the layout sets.
			if(linetype)findViewById(R.id.top_longline).setVisibility(View.VISIBLE);
			linetype = a.getBoolean(2, false);
			if(linetype)findViewById(R.id.top_short_line).setVisibility(View.VISIBLE);
			linetype = a.getBoolean(3, false);
			if(linetype)findViewById(R.id.bottom_longline).setVisibility(View.VISIBLE);

			linetype = a.getBoolean(5, false);
			if(linetype){
				itemText.setVisibility(View.GONE);
				pagerNum.setVisibility(View.VISIBLE);
			}
			else{
				pagerNum.setVisibility(View.GONE);
				itemText.setVisibility(View.VISIBLE);
			}
			// A missing index 0 yields 0, which clears any right-hand drawable.
			int drawRight = a.getResourceId(0, 0);
			itemText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawRight, 0);
			int text = a.getResourceId(4, 0);

			// linetype still holds the index 5 flag here, so the text goes to whichever view was
			// made visible.
			if(linetype)pagerNum.setText(text);
			else {
				// Only the useCoupon label gets 13 dp of left padding and 5 dp above and below.
				if(text == R.string.useCoupon)itemText.setPadding(Tool.dp2px(getContext(),13), Tool.dp2px(getContext(), 5), 0, Tool.dp2px(getContext(), 5));
				itemText.setText(text);
			}
			a.recycle();
		}


	}

	public void setItemText(String text){
		itemText.setText(text);
	}

	public void setPagerNum(int count){
		pagerNum.setImage("乘客人数 ：", R.drawable.icon_pernun, count, false, 0);
	}

}
