/*
 * Shows a passenger's trip in progress on a Baidu map. The order comes from the launching Intent,
 * or, when the Intent has no destination, from an order-details request (68) that fills the same
 * fields. Each location fix recentres the map and, once both destination coordinates are positive,
 * starts a driving-route search whose result is drawn with car and destination markers. Request
 * 80, sent once the destination is known and then on every fourth fix, returns elapsed time,
 * distance and price for the info panel. A "confirm_arrived" push Bundle delivered through
 * EventBus stops location and closes the screen.
 */
package com.zalrevan.Meitu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.entity.PassengerOrderDetail;
import com.zalrevan.Meitu.util.DrivingRouteOverlay;
import com.zalrevan.Meitu.util.OKHTTPUtil;
import com.zalrevan.Meitu.util.TimeUtil;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.meitupublic.entity.TransObject;
import com.zalrevan.meitupublic.view.TitleView;
import com.ypy.eventbus.EventBus;

public class DrivingActivity extends BaseActivity implements
		OKHTTPUtil.OKHTTPResponseListener, OnGetRoutePlanResultListener {

	private MapView bmapView;
	private BaiduMap mBaiduMap;
	private TitleView titleView;
	private RelativeLayout drivingInfo;

	/**
	 * session_id comes from stored values; master_id and sub_id identify the order; to is the
	 * destination text, and while it is null no route is searched.
	 */
	private String session_id, master_id, sub_id, to;
	/**
	 * Shown as the fare only when order_type is 3; otherwise the server's current_price is shown.
	 */
	private float orderPrice;

	private RoutePlanSearch mRouteSearch;
	private LocationClient locationClient;

	/**
	 * Stay 0 when the Intent lacks them, and a 0 value blocks route planning in the location
	 * listener.
	 */
	private Double toLat;
	private Double toLng;

	/**
	 * Defaults to -1 when the Intent has no "order_type" extra.
	 */
	private int order_type;

	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getData may send a request first, but its reply only touches views looked up at that
		// time, and the map and route search are ready before initLocation starts delivering fixes
		// that use them.
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_driving);
		// Registration lets onEventMainThread receive push Bundles; it is undone in onDestroy.
		EventBus.getDefault().register(this);
		getData();
		initTitleView();
		initMapView();
		initLocation();
	}

	private void getData() {
		session_id = Tool.getValue("session_id");
		Intent intent = this.getIntent();
		if (intent != null) {
			master_id = intent.getStringExtra("master_id");
			sub_id = intent.getStringExtra("sub_id");
			to = intent.getStringExtra("dst_point");
			orderPrice = intent.getFloatExtra("price", 0);
			order_type = intent.getIntExtra("order_type", -1);
			toLat = intent.getDoubleExtra("arrive_latitude", 0);
			toLng = intent.getDoubleExtra("arrive_longitude", 0);
		}
		// A known destination goes straight to the trip-info request; otherwise request 68 fetches
		// the order, and its success branch sets these fields and then calls updateTripInfo
		// itself.
		if (to != null) {
			updateTripInfo();
		} else {
			getOrderDetail(sub_id);
		}
	}

	private void initTitleView() {
		drivingInfo = (RelativeLayout) super.findViewById(R.id.driving_info);
		titleView = (TitleView) super.findViewById(R.id.driving_title);
		titleView.setTitleClickListener(new TitleView.TitleClickListener() {
			@Override
			public void onClick(String id) {
				switch (id) {
				case "image_left":
					finish();
					break;

				case "image_right":
					// The right title image flips the selected state, and that state alone decides
					// whether the trip panel is shown or hidden.
					titleView.setSelected(!titleView.isSelected());
					if (titleView.isSelected()) {
						drivingInfo.setVisibility(View.VISIBLE);
					} else {
						drivingInfo.setVisibility(View.GONE);
					}
					break;
				}
			}

		});
	}

	private void initMapView() {
		bmapView = (MapView) super.findViewById(R.id.drivingMap);
		bmapView.showZoomControls(false);
		bmapView.showScaleControl(false);
		mBaiduMap = bmapView.getMap();
		// My-location display must be on before the listener passes fixes to setMyLocationData.
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(18).build()));
		mRouteSearch = RoutePlanSearch.newInstance();
		// Only driving searches are issued, so onGetDrivingRouteResult is the one callback here
		// that does work.
		mRouteSearch.setOnGetRoutePlanResultListener(this);
	}

	/**
	 * data is the reply to request 80 and must hold pick_time, past_distance and current_price.
	 */
	private void initDrivingInfo(JSONObject data) {
		TextView des = (TextView) super.findViewById(R.id.driving_destination);
		TextView distance = (TextView) super.findViewById(R.id.driving_distance);
		TextView price = (TextView) super.findViewById(R.id.driving_price);
		TextView des1_p = (TextView) super.findViewById(R.id.driving_des1_price);
		TextView des2_p = (TextView) super.findViewById(R.id.driving_des2_price);

		des.setText("目的地：" + to);
		distance.setText("已出行：" + TimeUtil.getDrivingTime(data.getString("pick_time")) +
				" | " + Tool.Twodecimal(data.getDoubleValue("past_distance")) + "公里");
		// For order type 3 the fare fixed on the order is shown; every other type shows the
		// running price from the server.
		if(order_type == 3) {
			price.setText(Tool.Twodecimal(orderPrice) + "元");
		} else {
			price.setText(Tool.Twodecimal(data.getFloatValue("current_price")) + "元");
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Counts location fixes since the last trip-info refresh.
	 */
	private int count = 0;

	private void initLocation() {
		// 创建LocationClient对象并配置定位SDK
		locationClient = new LocationClient(this.getApplicationContext());
		locationClient.setLocOption(Tool.getOption());
		locationClient.requestLocation();
		locationClient.start();
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Fixes that arrive after the map is gone or while the screen is finishing are
				// dropped.
				if (location != null && bmapView != null && !isFinishing()) {
					// Starting at 0, fixes one to four raise count to 4; the fifth sends the
					// refresh and leaves count at 1, so later refreshes follow every fourth fix.
					if (count > 3) {
						updateTripInfo();
						count = 0;
					}
					count++;
					LatLng p = new LatLng(location.getLatitude(),
							location.getLongitude());
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius())
							.direction(location.getDirection())
							.latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
					// 设置定位数据
					mBaiduMap.setMyLocationData(locData);
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(p);
					mBaiduMap.animateMapStatus(u);
					// A new search starts from the current fix each time, so the drawn route
					// follows the passenger.
					if (to != null && toLat > 0 && toLng > 0) {
						PlanNode stNode = PlanNode.withLocation(new LatLng(
								location.getLatitude(), location.getLongitude()));
						PlanNode enNode = PlanNode.withLocation(new LatLng(
								toLat, toLng));
						mRouteSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode)
								.to(enNode));
					}
				}
			}
		});
	}

	/**
	 * Request id 80 sends the reply to onSuccess, which fills the trip panel on the UI thread.
	 */
	protected void updateTripInfo() {
		JSONObject json = new JSONObject();
		json.put("session_id", session_id);
		json.put("master_id", master_id);
		OKHTTPUtil.POST(80,
				"/meitu/v1/passenger/order/update_order_location?rd=", json.toJSONString(), this);
	}

	public void click(View v) {
		switch (v.getId()) {
		// Restarting the client and asking for a fix makes the listener recentre the map on the
		// passenger.
		case R.id.driving_loc:
			locationClient.start();
			locationClient.requestLocation();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resources are released after super.onDestroy; popActivity pairs with the pushActivity
		// done in onResume.
		EventBus.getDefault().unregister(this);
		locationClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		bmapView.onDestroy();
		mRouteSearch.destroy();
		MeituApplication.getInstance().popActivity(this);
	}

	@Override
	public void onSuccess(int requestId, TransObject object) {
		switch (requestId) {
		case 80:
			final JSONObject data = (JSONObject) object.getData();
			// The reply handler updates views through runOnUiThread, so it does not assume it runs
			// on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initDrivingInfo(data);
				}
			});
			break;

		case 68:
			// The order JSON is nested as a string under "data" and parsed separately.
			String detail = ((JSONObject) object.getData()).getString("data");
			PassengerOrderDetail orderDetail = JSON.parseObject(detail,
					PassengerOrderDetail.class);
			to = orderDetail.dst_point;
			orderPrice = orderDetail.price;
			order_type = orderDetail.order_type;
			// The coordinates array holds longitude at index 0 and latitude at index 1.
			toLat = orderDetail.arrive_location.coordinates[1];
			toLng = orderDetail.arrive_location.coordinates[0];
			// The route is not searched here; it waits for the next location fix, now that to and
			// the coordinates are set.
			updateTripInfo();
			break;
		}
	}

	@Override
	public void onFail(int requestId, int code, final String errorStr) {
		// A failed detail request (68) leaves no destination to plan a route to, so it is told.
		if (requestId == 68) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Tool.toast(errorStr);
				}
			});
		}
	}

	/**
	 * Only the "confirm_arrived" content type is acted on; any other type leaves the screen open.
	 */
	public void onEventMainThread(Bundle bundle) {

		String type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
		String info = bundle.getString(JPushInterface.EXTRA_EXTRA);

		JSONObject json = (JSONObject) JSON.parse(info);
		@SuppressWarnings("unused")
		JSONObject extra = json.getJSONObject("extras");

		switch (type) {
		case "confirm_arrived":
			// Location is stopped before finishing so no further fixes start route searches.
			locationClient.stop();
			finish();
			break;

		}
	}

	/**
	 * Request id 68 sends the parsed order to the second branch of onSuccess.
	 */
	private void getOrderDetail(String sub_id) {
		JSONObject json = new JSONObject();
		json.put("sub_id", sub_id);
		json.put("session_id", session_id);
		OKHTTPUtil.POST(68,
				"/meitu/v1/passenger/order/order_details?rd=", json.toJSONString(), this);
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult arg0) {

	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result and every error code get this toast, so an ambiguous address shows two
		// toasts.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Tool.toast("抱歉，未找到结果");
		}
		if (result == null) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			Tool.toast("起终点或途经点地址有岐义");
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Clearing first removes the previous route, so each success leaves only the newest
			// route on the map.
			mBaiduMap.clear();
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			// Only the first returned route line is drawn.
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
		}

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {

	}

	/**
	 * Keeps the base route drawing but swaps the start and end icons for car and destination
	 * images.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_map_car);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.icon_map_destination2);
		}
	}

	@Override
	protected void onResume() {
		// Registers with the application's activity list each time the screen returns to the
		// front; onDestroy removes it.
		MeituApplication.getInstance().pushActivity(this);
		super.onResume();
	}
}
