/*
 * Binds passenger orders to rows of an editable trip list, showing time, status, start and
 * destination. Rows whose position is in the list given to setSelectedList are drawn selected, on
 * both the row view and its delete icon.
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

import java.util.List;

public class MyTripEditAdapter extends CommonAdapter<PassengerOrderDetail> {
	/**
	 * Adapter positions of the selected rows; it must be set before any row is bound, because
	 * convert calls contains on it.
	 */
	private List<Integer> selectedList;

	public MyTripEditAdapter(Context context, List<PassengerOrderDetail> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}

	public void setSelectedList(List<Integer> selectedList){
		this.selectedList=selectedList;
	}

	@Override
	public void convert(ViewHolder holder, PassengerOrderDetail item,int position) {
		if (item!=null) {
			TextView tripTime=(TextView)holder.getView(R.id.tripTime);
			tripTime.setText(TimeUtil.parseTime(item.start_off_time));
			TextView tripStatus=(TextView)holder.getView(R.id.tripStatus);
			tripStatus.setText(getStatus(item.getOrder_status()));
			TextView tripAddr=(TextView)holder.getView(R.id.tripAddr);
			tripAddr.setText(item.start_point);
			TextView tripDes=(TextView)holder.getView(R.id.tripDes);
			tripDes.setText(item.dst_point);
			View selectItem=holder.getView(R.id.item_Trip);
			ImageView delIcon=(ImageView)holder.getView(R.id.tripDelIcon);
			// position is autoboxed to Integer, so contains matches by value against the stored
			// positions.
			selectItem.setSelected(selectedList.contains(position));
			delIcon.setSelected(selectedList.contains(position));
		}
		
	}
	
	/**
	 * Only statuses 6 and 7 have a label here; any other status returns null, and that null is
	 * passed straight to setText.
	 */
	private String getStatus(int status){
		String stat =null;
		switch(status){
		case 6: stat="已完成";
		break;
		case 7: stat="已关闭";
		break;
		}
		return stat;
	}

}
