/*
 * Binds each joinable carpool order into item_canput_order: the formatted start time, start and
 * destination, a second-passenger icon, and a price. The price comes from the constructor or
 * setPrice rather than from the order, so every row shows the same figure, formatted with two
 * decimals.
 */
package com.zalrevan.Meitu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.Meitu.R;
import com.zalrevan.Meitu.entity.PassengerOrderDetail;
import com.zalrevan.Meitu.util.TimeUtil;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.meitupublic.adapter.CommonAdapter;
import com.zalrevan.meitupublic.adapter.ViewHolder;

import java.util.List;

/**
 * Carpool orders that can be joined: time, start, destination, passengers and the carpool price.
 */
public class CanPutOrderAdapter extends CommonAdapter<PassengerOrderDetail> {

	private float price;

	public CanPutOrderAdapter(Context context, float price, List<PassengerOrderDetail> datas) {
		super(context, datas, R.layout.item_canput_order);
		this.price = price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	/** 换一批数据，null时列表为空 */
	public void setDatas(List<PassengerOrderDetail> datas) {
		// Only the list reference changes; this method does not redraw anything.
		mDatas = datas;
	}

	@Override
	public void convert(ViewHolder holder, PassengerOrderDetail item, int position) {
		((TextView) holder.getView(R.id.tv_time)).setText(TimeUtil.parseTime(item.start_off_time));
		((TextView) holder.getView(R.id.tv_from)).setText(item.start_point);
		((TextView) holder.getView(R.id.tv_to)).setText(item.dst_point);
		// Any passenger_num other than 1 shows the second-passenger icon.
		holder.getView(R.id.iv_num2).setVisibility(item.passenger_num == 1 ? View.GONE : View.VISIBLE);
		((TextView) holder.getView(R.id.tv_pinche_price)).setText("拼车价 " + Tool.Twodecimal(price) + "元");
	}
}
