/*
 * Binds red-envelope coupons to wallet rows, in one of two modes fixed at construction. In wallet
 * mode every coupon is shown, greyed out and marked when expired, or red with the days left. In
 * the other mode only coupons that are unexpired and usable for the given order type are shown,
 * and the rest are hidden. Expiry is found by comparing the coupon's expired-time string with the
 * current time formatted as yyyy-MM-dd HH:mm:ss.
 */
package com.zalrevan.Meitu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.Meitu.R;
import com.zalrevan.Meitu.util.TimeUtil;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.meitupublic.adapter.CommonAdapter;
import com.zalrevan.meitupublic.adapter.ViewHolder;
import com.zalrevan.meitupublic.entity.RedEnvelope;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class WalletAdapter extends CommonAdapter<RedEnvelope> {
	private Boolean isWalletlist;
	/**
	 * The full timestamp pattern is used for the current time in expiry checks; the two patterns
	 * below split the expiry into a date line and a time line.
	 */
	private String df= "yyyy-MM-dd HH:mm:ss";
	private String Daydf="yyyy-MM-dd";
	private String Hmdf="HH:mm:ss";
	private int  OrderType;
	public WalletAdapter(Context context, List<RedEnvelope> datas,
			int layoutId, Boolean isWalletlist, int OrderType) {
		super(context, datas,layoutId);
		this.isWalletlist=isWalletlist;
		this.OrderType=OrderType;
	}



	@Override
	public void convert(ViewHolder holder, RedEnvelope item, int position) {
		RelativeLayout layout=(RelativeLayout)holder.getView(R.id.walletBg);
		ImageView walletItemBg=(ImageView)holder.getView(R.id.walletItemBg);
		TextView amount=(TextView)holder.getView(R.id.walletMoney);
		TextView coupon_type=(TextView)holder.getView(R.id.walletUseFor);
		TextView expired_Status=(TextView)holder.getView(R.id.walletStatus);
		TextView expired_Time=(TextView)holder.getView(R.id.walletTime);
		TextView OutTime=(TextView)holder.getView(R.id.walletOutTime);
		List<Object> list = setCouponType(item.getCoupon_type());
		if(isWalletlist==true){
			amount.setText(" "+item.getAmount());
			coupon_type.setText((String)list.get(0));
			expired_Status.setText(TimeUtil.parseHM(item.getExpired_time(), Daydf));
			expired_Time.setText(TimeUtil.parseHM(item.getExpired_time(), Hmdf));
			// A plain string compare gives time order only because the fields are fixed-width and
			// run from largest to smallest unit, so the expiry string must use the same pattern; a
			// time one second earlier compares lower.
			int result=item.getExpired_time().compareTo(TimeUtil.getCurrentTime(df));
			if(result<0){
				walletItemBg.setImageResource(R.drawable.pic_graypaper);
				layout.setBackgroundResource(R.drawable.bg_wallet_grey);
				OutTime.setText("已过期");
			}else{
				walletItemBg.setImageResource(R.drawable.pic_redpaper);
				layout.setBackgroundResource(R.drawable.bg_wallet_red);
				try {
					// If the dates cannot be parsed, the exception is printed and the days text is
					// left as it was.
					long day=Tool.getCompareDate(TimeUtil.getCurrentTime(df), item.getExpired_time());
					OutTime.setText("还有"+day+"天过期");
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}else if(isWalletlist==false){
			int result=item.getExpired_time().compareTo(TimeUtil.getCurrentTime(df));
			int couponType=(int)list.get(1);
			int orderType=setOrderType(OrderType);
			// Both codes are single bits, so the AND is nonzero only when the coupon and order
			// types match. Coupon 2 maps to 2 and order type 2 maps to 2, giving 2 & 2 = 2, so the
			// row is shown; coupon 1 maps to 4 and order type 3 maps to 1, giving 4 & 1 = 0, so it
			// is hidden.
			if((couponType&orderType)<=0||result<0){
				layout.setVisibility(View.GONE);
			}else if((couponType&orderType)>0&&result>=0){
				layout.setVisibility(View.VISIBLE);
				walletItemBg.setImageResource(R.drawable.pic_redpaper);
				layout.setBackgroundResource(R.drawable.bg_wallet_red);
				try {
					long day=Tool.getCompareDate(TimeUtil.getCurrentTime(df), item.getExpired_time());
					OutTime.setText("还有"+day+"天过期");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				amount.setText(" "+item.getAmount());
				coupon_type.setText((String)list.get(0));
				expired_Status.setText(TimeUtil.parseHM(item.getExpired_time(), Daydf));
				expired_Time.setText(TimeUtil.parseHM(item.getExpired_time(), Hmdf));
			}
		}
	}

	/**
	 * Returns [label, bit]: types 1, 2 and 3 map to bits 4, 2 and 1. Any other type keeps its own
	 * value as the bit and gets an empty label.
	 */
	private List<Object> setCouponType(int status){
		List<Object> list=new ArrayList<Object>();
		String stat="";
		switch (status){
		case 1:
			status=4;
			stat="一键呼车专用";
			break;
		case 2:
			status=2;
			stat="预约呼车专用";
			break;
		case 3:
			status=1;
			stat="拼车专用";
			break;
		}
		list.add(stat);
		list.add(status);
		return list;
	}

	/**
	 * Uses the same 1, 2, 3 to 4, 2, 1 mapping as setCouponType so the two bits can be ANDed;
	 * other values pass through unchanged.
	 */
	private int setOrderType(int status){
		switch (status){
		case 1:
			status=4;
			break;
		case 2:
			status=2;
			break;
		case 3:
			status=1;
			break;
		}

		return status;
	}
}
