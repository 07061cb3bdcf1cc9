/*
 * Shows the assigned driver while the passenger waits to be picked up, on a Baidu map that follows
 * the phone's location and marks the driver's car. Details come from the "order_details" extra or
 * from request 68 using "sub_id". order_type is mapped into the type and callType fields, which
 * cancelCar turns back into an order_type string. Each location fix recentres the map and polls
 * request 73 for the driver's position, which becomes the only marker on the map. A successful
 * cancel (69) closes the screen, as does an EventBus push bundle of type "confirm_trip" or
 * "cancel_order". onDestroy stops location updates and the map and unregisters the activity.
 */
package com.zalrevan.Meitu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.entity.PassengerOrderDetail;
import com.zalrevan.Meitu.util.OKHTTPUtil;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.Meitu.view.TwoButtonDialog;
import com.zalrevan.meitupublic.entity.DriverLocation;
import com.zalrevan.meitupublic.entity.TransObject;
import com.zalrevan.meitupublic.view.RoundImageView;
import com.zalrevan.meitupublic.view.TitleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ypy.eventbus.EventBus;

public class WaitToPickActivity extends BaseActivity implements
		OKHTTPUtil.OKHTTPResponseListener {

	private TextView driverName;
	private ImageView driverSex;
	private ImageView driverPhone;
	private TextView carNum;
	private TitleView mTitleView;
	private RoundImageView driverHead;
	/** 1 表示预约呼叫  2 表示拼车 */
	private int callType;
	/** 1：表示一键呼叫 */
	private int type;
	private String sub_id;
	private String driverPhoneNum;
	private PassengerOrderDetail orderDetail;
	
	private LocationClient locationClient; 
	private BaiduMap mBaiduMap;
	private MapView bmapView;
	private BitmapDescriptor carIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_pick);
		EventBus.getDefault().register(this);
		// Built once and reused for every car marker drawn in onSuccess.
		carIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_car);
		// The order matters. initView comes before getData because initData writes into those
		// views, and initMapView comes before initLocation so mBaiduMap exists when the first fix
		// arrives.
		initView();
		getData();
		initMapView();
		initLocation();
	}

	private void initLocation() {
		locationClient = new LocationClient(getApplicationContext());
		locationClient.setLocOption(Tool.getOption());
		locationClient.requestLocation();
		locationClient.start();
		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Fixes that come after the map is gone or the screen is closing are ignored.
				if (location == null || bmapView == null || isFinishing()) {
					return;
				}
				
				LatLng loc = new LatLng(location.getLatitude(), location
						.getLongitude());

				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(location.getDirection())
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);

				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(loc);
				mBaiduMap.animateMapStatus(u);
				
				// The driver's position is polled once per fix, so the poll rate follows the scan
				// settings from Tool.getOption.
				getDriverLocation();
			}
		});
	}
	
	protected void getDriverLocation() {
	// orderDetail is null until request 68 returns, so no poll is sent before then. driver_info is
	// read without a null check.
	if (orderDetail != null) {
		String driver_id = orderDetail.driver_info._id;
		JSONObject json = new JSONObject();
		json.put("driver_id", driver_id);
		json.put("session_id",Tool.getValue("session_id"));
		OKHTTPUtil.POST(73, "/meitu/v1/passenger/order/get_driver_location?rd=", json.toJSONString(), this);

	}
		
	}

	private void initMapView() {
		bmapView = (MapView)findViewById(R.id.bmapView);
		bmapView.showZoomControls(false);
		bmapView.showScaleControl(false);
		mBaiduMap = bmapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// NORMAL mode with direction enabled and a null custom icon draws the SDK's default
		// location marker.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
		// Starts at zoom 16. Later fixes only move the centre and keep the zoom.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(16).build()));
	}

	@Override
	public void onBackPressed() {
		// Finishes directly instead of going through the superclass's back handling.
		finish();
	}

	private void initView() {
		mTitleView = (TitleView) findViewById(R.id.main_title);
		mTitleView.setTitleClickListener(new TitleView.TitleClickListener() {
			
			@Override
			public void onClick(String action) {
				switch (action) {
				case "image_left":
					finish();
					break;

				default:
					break;
				}
				
			}
		});
		driverName = (TextView) super.findViewById(R.id.tv_name);
		driverSex = (ImageView) super.findViewById(R.id.iv_sex);
		carNum = (TextView) super.findViewById(R.id.tv_carNum);
		driverPhone = (ImageView) super.findViewById(R.id.iv_phone);
		driverHead = (RoundImageView) super.findViewById(R.id.iv_driver);
	}

	private void getData() {
		Intent intent = getIntent();
		if (intent != null) {
			orderDetail = (PassengerOrderDetail) intent.getExtras()
					.getSerializable("order_details");
			if (orderDetail != null) {
				// Mapping: order_type 1 sets type = 1, 2 sets callType = 1, and anything else sets
				// callType = 2. Fields not set stay 0.
				if (orderDetail.order_type == 1) {
					type = 1;// 一键叫车
				} else if (orderDetail.order_type == 2) {
					callType = 1;// 预约叫车
				} else {
					callType = 2;
				}

				sub_id = orderDetail.sub_id;
				initData();
			} else {
				sub_id = intent.getStringExtra("sub_id");
				getOrderDetail(sub_id);
			}
		}
	}

	private void initData() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).build();
		// Falls back to default_avatar when the URL is empty or the load fails.
		ImageLoader.getInstance().displayImage(orderDetail.driver_info.driver_avatar, driverHead,
				options);

		driverName.setText(orderDetail.driver_info.real_name);
		carNum.setText(orderDetail.driver_info.car_num);
		// Only sex == 1 shows the man icon; any other value shows the woman icon.
		if (orderDetail.driver_info.sex == 1) {
			driverSex.setImageResource(R.drawable.icon_man);
		} else {
			driverSex.setImageResource(R.drawable.icon_woman);
		}
		// Stays null until initData runs, so the phone button toasts instead of dialling before
		// details load.
		driverPhoneNum = orderDetail.driver_info.phone_num;
	}

	private void getOrderDetail(String sub_id) {
		JSONObject json = new JSONObject();
		json.put("sub_id", sub_id);
		json.put("session_id",Tool.getValue("session_id"));
		OKHTTPUtil.POST(68,
				"/meitu/v1/passenger/order/order_details?rd=", json.toJSONString(), this);
	}

	@Override
	public void onSuccess(int requestId, TransObject object) {
		switch (requestId) {
		case 68:
			String orderDetailString = ((JSONObject) object.getData()).getString("data");
			orderDetail = JSON.parseObject(orderDetailString,
					PassengerOrderDetail.class);
			// Same mapping as getData. It runs in the callback before initData is posted to the UI
			// thread.
			if (orderDetail.order_type == 1) {
				type = 1;// 一键叫车
			} else if (orderDetail.order_type == 2) {
				callType = 1;// 预约叫车
			} else {
				callType = 2;
			}

			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					initData();
				}
			});
			break;			
		case 69:
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Tool.toast("取消行程成功");
					finish();							
				}
			});
			break;
		case 73:
			// For 73 the payload is cast straight to DriverLocation, whereas 68 parses a JSON
			// "data" string.
			final DriverLocation driverLocation = (DriverLocation) object.getData();
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// A reply that comes after the screen closed must not touch the map.
					if (isFinishing()) {
						return;
					}
					// clear() removes all earlier overlays, so only the newest car marker stays on
					// the map.
					mBaiduMap.clear();
					OverlayOptions option = new MarkerOptions()
					.position(new LatLng(driverLocation.getDriver_latitude(),
							driverLocation.getDriver_longitude())).icon(carIcon)
					.zIndex(9).period(3);
					mBaiduMap.addOverlay(option);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onFail(int requestId, int code, final String errorStr) {
		// A failed driver-position poll (73) is asked again on the next location fix.
		if (requestId != 73) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Tool.toast(errorStr);
				}
			});
		}
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_trip:
			// The screen closes in onSuccess once 69 confirms the cancel; a failure toasts and stays.
			cancelCar();
			break;
		case R.id.iv_phone:
			if (driverPhoneNum != null) {
				new TwoButtonDialog(this, "呼叫司机", driverPhoneNum, "取消", "呼叫") {

					@Override
					public void confirm() {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + driverPhoneNum));
						startActivity(intent);
					}

					@Override
					public void cancel() {
					}
				};
			} else {
				Tool.toast("司机号码为空");
			}

			break;

		default:
			break;
		}
	}

	public void cancelCar() {
		JSONObject json = new JSONObject();
		json.put("sub_id", sub_id);
		json.put("session_id",Tool.getValue("session_id"));
		// Example: order_type 2 leaves type 0 and callType 1, so "2" is sent; order_type 3 gives
		// callType 2, so "3" is sent. The value is a string here.
		if (type == 1) {
			json.put("order_type", "1");
		} else if (callType == 1) {
			json.put("order_type", "2");
		} else {
			json.put("order_type", "3");
		}
		OKHTTPUtil.POST(69,
				"/meitu/v1/passenger/order/cancel_order?rd=", json.toJSONString(), this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Location updates stop before the map is destroyed, which prevents further fixes from
		// reaching it.
		locationClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		bmapView.onDestroy();
		// Pairs with the pushActivity call in onResume.
		MeituApplication.getInstance().popActivity(this);
	}
	
	public void onEventMainThread(Bundle bundle) {
		// EventBus calls this on the main thread with a push bundle. Its JPush content type
		// decides whether the screen closes.
		String type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
		switch (type) {
		case "confirm_trip":
			finish();
			break;	
		case "cancel_order":
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		MeituApplication.getInstance().pushActivity(this);
		super.onResume();
	}
}
