/*
 * Shows one carpool order in a styled dialog. The constructor inflates the layout and keeps the
 * views, and callers fill them through the setters. The book button reports to the CarPoolListener
 * before the dialog closes, and both buttons dismiss it.
 */
package com.zalrevan.Meitu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.Meitu.R;
import com.zalrevan.Meitu.util.TimeUtil;

/**
 * Details of a carpool order (time, passengers, start, destination) with a button to join it.
 */
public class OrderDetailDialog extends Dialog implements View.OnClickListener {

	private CarPoolListener listener;
	private TextView time;
	private View passenger2;
	private TextView from;
	private TextView des;

	public interface CarPoolListener {
		public void carPool();
	}

	public void setCarPoolListener(CarPoolListener listener) {
		this.listener = listener;
	}

	public OrderDetailDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_order_detail);
		time = (TextView) findViewById(R.id.tv_time);
		passenger2 = findViewById(R.id.iv_num2);
		from = (TextView) findViewById(R.id.tv_from);
		des = (TextView) findViewById(R.id.tv_to);
		findViewById(R.id.iv_close).setOnClickListener(this);
		findViewById(R.id.to_book).setOnClickListener(this);
	}

	/** time为服务器时间"yyyy-MM-dd HH:mm:ss" */
	public void setTime(String start_off_time) {
		// TimeUtil.parseTime turns the server time string into the shown text; the output format
		// is decided there, not here.
		time.setText(TimeUtil.parseTime(start_off_time));
	}

	/** 对方只有一位乘客 */
	public void hidePassenger2() {
		passenger2.setVisibility(View.GONE);
	}

	public void showPassenger2() {
		passenger2.setVisibility(View.VISIBLE);
	}

	public void setFromDes(String start_point) {
		from.setText(start_point);
	}

	public void setDes(String dst_point) {
		des.setText(dst_point);
	}

	@Override
	public void onClick(View v) {
		// Only the book button reaches the listener, and the close button falls through to
		// dismiss. A listener is therefore expected to be set before the book button is tapped.
		if (v.getId() == R.id.to_book) {
			listener.carPool();
		}
		dismiss();
	}
}
