/*
 * Compound view that inflates the driver_info layout into itself, fills it from a PassDriverInfo
 * through initData, and forwards taps on the phone icon to an optional listener. The phone icon is
 * hidden unless the boolean styleable attribute at index 0 is true. Only the attribute-set
 * constructor exists.
 */
package com.zalrevan.Meitu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.Meitu.R;
import com.zalrevan.Meitu.entity.PassDriverInfo;
import com.zalrevan.meitupublic.util.PhotoUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 显示司机姓名，性别，公司，车牌，头像，拨打电话 (the phone button is optional)
 */
public class DriverInfoView extends RelativeLayout implements View.OnClickListener{

	private ImageView driverPhoto, driverGenus;//司机头像 性别
	private TextView driverName, driverCompany;//司机姓名跟公司
	private TextView driverCar;
	private ImageView phoneCall;//拨打电话

	public DriverInfoView(Context context,AttributeSet attrs) {
		super(context,attrs);
		View.inflate(context, R.layout.driver_info, this);

		// initView must run before the attribute check, because setPhoneUnVisible uses phoneCall,
		// which is found there.
		initView();
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DriverInfoView);
		if (a != null) {
			boolean phone = a.getBoolean(0, false);
			
			if(!phone)setPhoneUnVisible();
			a.recycle();
		}
		
	}
    
	public void setPhoneCallListener(onPhoneCallClickListener listener){
		this.listener = listener;
	}
	
	public interface onPhoneCallClickListener{
		public void phoneCallClick();
	}
	
	/**
	 * Stays null until setPhoneCallListener is called; onClick checks it before use.
	 */
	private onPhoneCallClickListener listener = null;
	
	private void setPhoneUnVisible(){
		phoneCall.setVisibility(View.GONE);
	}
	
	private void initView() {
		driverPhoto = (ImageView) findViewById(R.id.driverPhoto);
		driverGenus = (ImageView) findViewById(R.id.driverSex);
		phoneCall = (ImageView) findViewById(R.id.phoneCall);
		phoneCall.setOnClickListener(this);
		driverName = (TextView) findViewById(R.id.driverName);
		driverCompany = (TextView) findViewById(R.id.driverCompany);
		driverCar = (TextView) findViewById(R.id.driver_car);
	}
	
	public void initData(PassDriverInfo driverInfo){
		driverName.setText(driverInfo.real_name);
		driverCompany.setText(driverInfo.company);
		driverCar.setText(driverInfo.car_num);
		// Only sex 2 swaps the icon; any other value keeps the image the layout already shows.
		if(driverInfo.sex == 2){
			driverGenus.setImageResource(R.drawable.icon_woman);
		}
		// Loads driver_avatar into driverPhoto through the shared ImageLoader, using options built
		// by PhotoUtil.getCircleOptions from default_avatar.
		ImageLoader.getInstance().displayImage(driverInfo.driver_avatar, driverPhoto,PhotoUtil.getCircleOptions(R.drawable.default_avatar));
		// #00ffffff has alpha 0, so the photo's background is fully transparent.
		driverPhoto
		.setBackgroundColor(Color
				.parseColor("#00ffffff"));
	
	}

	
	@Override 
	public void onClick(View v) { 
		// Clicks are dropped while no listener is set.
		if(listener != null){
			switch (v.getId()) { 
			case R.id.phoneCall: 
				listener.phoneCallClick(); 
				break; 


			default: 
				break; 
			} 
		}
		
	} 
}
