/*
 * Lists carpool orders that the passenger can join, and books a seat on the one chosen. The trip
 * parameters come from the launching intent, together with an initial carpool_list JSON string;
 * that string is parsed into PassengerOrderDetail entries and shown through CanPutOrderAdapter.
 * Swiping to refresh posts request 97 with the same trip to fetch a new list. Tapping a row stores
 * that order's sub_id and master_id and opens OrderDetailDialog. The dialog's carPool callback, or
 * the another-order button, then posts request 71 with those ids, and a success finishes the
 * activity.
 */
package com.zalrevan.Meitu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalrevan.Meitu.adapter.CanPutOrderAdapter;
import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.entity.PassengerOrderDetail;
import com.zalrevan.Meitu.util.OKHTTPUtil;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.Meitu.view.OrderDetailDialog;
import com.zalrevan.meitupublic.entity.TransObject;
import com.zalrevan.meitupublic.view.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Both network results and the dialog's carpool choice come back to this activity; network results
 * are told apart by request id, 71 for booking and 97 for the list refresh.
 */
public class CanPutActivity extends BaseActivity implements OKHTTPUtil.OKHTTPResponseListener, OrderDetailDialog.CarPoolListener{
	private ListView listView;
	private CanPutOrderAdapter adapter;
	private TextView noData;
	/**
	 * Passed to the adapter again on every setData, so refreshed rows use the same quoted price.
	 */
	private float firstPrice; // 首次报价
	private Gson gson;
	/**
	 * parseData replaces this list outright; the empty list only stands until the first parse.
	 */
	private List<PassengerOrderDetail> datas = new ArrayList<PassengerOrderDetail>();
	private String sessionId;
	private String startTime;
	private int passNum;
	private int callType;
	private String from;
	private String to;
	private double fromLat;
	private double fromLng;
	private double toLat;
	private double toLng;
	private JSONObject data;
	private String fromCity;
	private String toCicy;
	private String carpool_list;
	// 拼车下单需要
	private String sub_id;
	/**
	 * sub_id and master_id are set only when a row is tapped and stay null until then. Both
	 * booking paths send their current values.
	 */
	private String master_id;
	private SwipeRefreshLayout swipeRefreshLayout;
	private TitleView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_canput);
		// initView must run first, because getIntentData calls setData, which uses listView, and
		// initListener needs swipeRefreshLayout.
		initView();
		getIntentData();
		initListener();

	}

	private void initView(){
		listView = (ListView) findViewById(R.id.triplist);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// The adapter exists by now, because getIntentData created it through setData
				// during onCreate.
				PassengerOrderDetail canPutOrderDetail = adapter.getItem(position);
				sub_id = canPutOrderDetail.sub_id;
				master_id = canPutOrderDetail.master_id;
				showDetailDialog(canPutOrderDetail);
			}
		});

		noData = (TextView) this.findViewById(R.id.empty);
		noData.setVisibility(View.GONE);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
	}
	// 显示订单详情弹出框
	protected void showDetailDialog(PassengerOrderDetail canPut) {
		OrderDetailDialog dialog = new OrderDetailDialog(this);
		dialog.setCarPoolListener(this);
		dialog.setTime(canPut.start_off_time);
		// A single-passenger order hides the second passenger row; any other count shows it.
		if (canPut.passenger_num==1) {
			dialog.hidePassenger2();
		}else {
			dialog.showPassenger2();
		}
		dialog.setFromDes(canPut.start_point);
		dialog.setDes(canPut.dst_point);
		dialog.show();
	}
	
	private void initListener() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				getOrderList();
				 
			}
		});
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// Missing extras fall back to a price of 0, coordinates of 0.0, 1 passenger and order type
		// 2.
		firstPrice = intent.getFloatExtra("first_price",
				0);
		sessionId = intent.getStringExtra("session_id");
		startTime = intent.getStringExtra("start_off_time");
		fromLat = intent.getDoubleExtra("start_latitude", 0.0);
		fromLng = intent.getDoubleExtra("start_longitude", 0.0);
		toLat = intent.getDoubleExtra("arrive_latitude", 0.0);
		toLng = intent.getDoubleExtra("arrive_longitude", 0.0);
		passNum = intent.getIntExtra("passenger_num", 1);
		callType = intent.getIntExtra("order_type", 2);
		from = intent.getStringExtra("start_point");
		to = intent.getStringExtra("dst_point");
		fromCity = intent.getStringExtra("origin_region");
		toCicy = intent.getStringExtra("destination_region");
		// 显示同行人
		carpool_list = intent.getStringExtra("carpool_list");
		// The list passed in the intent is shown at once, without a network call; only a swipe
		// refresh fetches a new one.
		setData(carpool_list);
	}

	@Override
	public void onSuccess(int requestId, TransObject retObj) {
		switch (requestId) {
		case 71:
			// Network callbacks post their view work through runOnUiThread, so views are only
			// touched on the main thread.
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Tool.toast("预约呼车成功");
					CanPutActivity.this.finish();
				}
			});
			break;
		case 97:
			// Request 97 returns carpool_list as a JSON array string, and setData parses that
			// string again on the UI thread.
			JSONObject data = (JSONObject) retObj.getData();
			final String jsonArray = data.getString("carpool_list");
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setData(jsonArray);
					// Ends the refresh spinner; onFail ends it after a failed refresh.
					swipeRefreshLayout.setRefreshing(false);
				}
			});
			break;
		default:
			break;
		}
	}

	private void setData(String carpool_list) {
		parseData(carpool_list);
			// The adapter is created once; later calls reuse it and only swap in the new price and
			// rows.
			if (adapter == null) {
				adapter = new CanPutOrderAdapter(this, firstPrice,null);
				listView.setAdapter(adapter);
			}
			adapter.setPrice(firstPrice);
			adapter.setDatas(datas);
			adapter.notifyDataSetChanged();
		

	}
	private void parseData(String carpoolList) {
		// fastjson maps each array element to a PassengerOrderDetail.
		datas = JSON.parseArray(carpoolList, PassengerOrderDetail.class);
		
	}
	@Override
	public void onFail(final int requestId, int errCode, final String errMsg) {
		switch (requestId) {
		// A failed booking (71) or refresh (97) shows the message; a failed refresh also ends the
		// spinner.
		case 71:
		case 97:
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Tool.toast(errMsg);
					if (requestId == 97) {
						swipeRefreshLayout.setRefreshing(false);
					}
				}
			});
			break;
		default:
			break;
		}
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_another_order:
			// 拼车下单
			JSONObject param = new JSONObject();
			// This builds the same body as carPool: the trip fields from the intent plus the ids
			// of the last tapped row. The reply is handled in onSuccess under request 71.
			param.put("session_id", sessionId);
			param.put("start_off_time", startTime);
			param.put("start_latitude", fromLat);
			param.put("start_longitude", fromLng);
			param.put("arrive_latitude", toLat);
			param.put("arrive_longitude", toLng);
			param.put("passenger_num", passNum);
			param.put("order_type", callType);
			param.put("start_point", from);
			param.put("dst_point", to);
			param.put("origin_region", fromCity);
			param.put("destination_region", toCicy);
			param.put("other_sub_id", sub_id);
			param.put("master_id", master_id);
			OKHTTPUtil.POST(71, "/meitu/v1/passenger/order/book_order_one?rd=", param.toJSONString(), this);
			
			break;
		default:
			break;
		}

	}
	//dialog点击事件
	@Override
	public void carPool() {
		JSONObject param = new JSONObject();
		param.put("session_id", sessionId);
		param.put("start_off_time", startTime);
		param.put("start_latitude", fromLat);
		param.put("start_longitude", fromLng);
		param.put("arrive_latitude", toLat);
		param.put("arrive_longitude", toLng);
		param.put("passenger_num", passNum);
		param.put("order_type", callType);
		param.put("start_point", from);
		param.put("dst_point", to);
		param.put("origin_region", fromCity);
		param.put("destination_region", toCicy);
		param.put("other_sub_id", sub_id);
		param.put("master_id", master_id);
		OKHTTPUtil.POST(71, "/meitu/v1/passenger/order/book_order_one?rd=", param.toJSONString(), this);
	}
	// 拼车同行人列表
	public void getOrderList(){
		// The refresh sends only the session, time and coordinates, not the passenger count, order
		// type or regions.
		JSONObject param = new JSONObject();
		param.put("session_id", sessionId);
		param.put("start_off_time", startTime);
		param.put("start_latitude", fromLat);
		param.put("start_longitude", fromLng);
		param.put("arrive_latitude", toLat);
		param.put("arrive_longitude", toLng);
		OKHTTPUtil.POST(97, "/meitu/v1/passenger/order/carpool_list?rd=", param.toJSONString(), this);

	}
	@Override
	protected void onResume() {
		// Registers the activity with the application's activity stack on each resume.
		MeituApplication.getInstance().pushActivity(this);
		super.onResume();
	}
}
