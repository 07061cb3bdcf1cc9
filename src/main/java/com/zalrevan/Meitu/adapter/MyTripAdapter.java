/*
 * Binds passenger orders to trip list rows. convert writes the start and destination points and
 * the formatted departure time. It then gets a status label and drawable from getStatus, and uses
 * that drawable both for the row image and to decide how the separate icon view is hidden.
 */
package com.zalrevan.Meitu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.Meitu.R;
import com.zalrevan.Meitu.entity.PassengerOrderDetail;
import com.zalrevan.Meitu.util.TimeUtil;
import com.zalrevan.meitupublic.adapter.CommonAdapter;
import com.zalrevan.meitupublic.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyTripAdapter extends CommonAdapter<PassengerOrderDetail> {

	public MyTripAdapter(Context context, List<PassengerOrderDetail> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, PassengerOrderDetail item,int position) {
		if (item!=null) {
			TextView myTripAddr=(TextView)holder.getView(R.id.myTripAddr);
			myTripAddr.setText(item.start_point);
			TextView start_off_Time = (TextView)holder.getView(R.id.start_off_Time);
			start_off_Time.setText(TimeUtil.parseTime(item.start_off_time));
			// Index 0 holds the label String and index 1 the Integer drawable id; the two casts
			// below depend on that order.
			List<Object> list = getStatus(item.getOrder_status());
			TextView trip_status=(TextView)holder.getView(R.id.myTripStatus1);
			trip_status.setText((String)list.get(0));
			TextView myTripDes=(TextView)holder.getView(R.id.myTripDes);
			// The end drawable is cleared for every other type, so the pin shows only on type-3
			// orders.
			if (item.order_type == 3) {
				myTripDes.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_orange_pin2x, 0);
			}else {
				myTripDes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			myTripDes.setText(item.dst_point);
			ImageView myTripImage = (ImageView)holder.getView(R.id.TripImage);
			int resId = (Integer)list.get(1);
			myTripImage.setImageResource(resId);
			ImageView myTripIcon = (ImageView)holder.getView(R.id.myTripIcon);
			// Statuses 6 and 7, and any unknown status, give id 0, which takes the icon out of the
			// layout (GONE); every other status keeps the icon's space but leaves it invisible.
			if (resId == 0) {
				myTripIcon.setVisibility(View.GONE);
			}else {
				myTripIcon.setVisibility(View.INVISIBLE);
			}
		}
		
	}

	/**
	 * Statuses 1 and 4 share the waiting icon; an unmatched status falls through the switch, so
	 * status 9, for example, returns ["", 0].
	 */
	public List<Object> getStatus(int status){
		List<Object> list = new ArrayList<Object>();
		String stat ="";
		int resId = 0;
		switch(status){
		case 1:stat ="待接单";
		resId=R.drawable.icon_list_waiting;
		break;
		case 2:stat="待接送";
		resId=R.drawable.icon_list_reservation;
		break;
		case 3:stat="等待上车";
		resId=R.drawable.icon_list_person;
		break;
		case 4:stat="行程中";
		resId=R.drawable.icon_list_waiting;
		break;
		case 5:stat="待付款";
		resId=R.drawable.icon_list_money;
		break;
		case 6: stat="已完成";
		break;
		case 7: stat="已关闭";
		break;
		}
		list.add(stat);list.add(resId);
		return list;
	}
}
