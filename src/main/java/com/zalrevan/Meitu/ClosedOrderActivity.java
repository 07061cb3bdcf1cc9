/*
 * Shows a closed order's driver, start and destination, and a label that joins the order type with
 * the departure time. The order comes either as a serialized PassengerOrderDetail in the
 * "order_details" extra or, when that is absent, is fetched by the "sub_id" extra with request 68.
 * Both paths set orderDetails and driverInfo and end in initData, which fills the views found in
 * initView.
 */
package com.zalrevan.Meitu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.entity.PassDriverInfo;
import com.zalrevan.Meitu.entity.PassengerOrderDetail;
import com.zalrevan.Meitu.util.OKHTTPUtil;
import com.zalrevan.Meitu.util.TimeUtil;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.Meitu.view.DriverInfoView;
import com.zalrevan.meitupublic.entity.TransObject;

/**
 * 已关闭订单的详情界面
 */
public class ClosedOrderActivity extends BaseActivity implements DriverInfoView.onPhoneCallClickListener,OKHTTPUtil.OKHTTPResponseListener {
	private DriverInfoView driverInfoView;
	private TextView start_point;
	private TextView des_point;

	private TextView TextView;
	private PassDriverInfo driverInfo;
	private PassengerOrderDetail orderDetails;
	private TextView start_offTime;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_closed);
		// initView must come before getData, because getData can call initData at once when the
		// order arrives in the intent.
		initView();
		getData();

	}
	private void getData() {
		bundle = getIntent().getExtras();
		orderDetails = (PassengerOrderDetail) bundle.getSerializable("order_details");
		if (orderDetails!=null) {
			//设置司机
			 driverInfo = orderDetails.driver_info;
			
			initData();
		}else {
			String sub_id = getIntent().getStringExtra("sub_id");
			getOrderDetail(sub_id);
		}
		
	}


	// 按 sub_id 获取订单详情
	private void getOrderDetail(String sub_id) {
		JSONObject param = new JSONObject();
		param.put("sub_id",sub_id);
		// The session id is read from values stored through Tool rather than taken from the
		// intent.
		param.put("session_id", Tool.getValue("session_id"));
		OKHTTPUtil.POST(68, "/meitu/v1/passenger/order/order_details?rd=", param.toJSONString(), this) ;
	}

	public void initView(){
		View addrInfo = findViewById(R.id.closed_addrInfo);
		driverInfoView = (DriverInfoView)  findViewById(R.id.order_closed_driver_info);
		driverInfoView.setPhoneCallListener(this);
		start_offTime = (TextView) findViewById(R.id.start_off_Time);
		start_point = (TextView) addrInfo.findViewById(R.id.myTripAddr);
		
		des_point = (TextView) addrInfo.findViewById(R.id.myTripDes);
	}
	
	private void initData()  {
		// The driver section is filled only when the order carries driver info.
		if (driverInfo!=null) {
			driverInfoView.initData(driverInfo);
		}
		start_point.setText(orderDetails.start_point);
		des_point.setText(orderDetails.dst_point);
		int order_type = orderDetails.order_type;
		// An order_type outside 1 to 3 leaves this null, and TextView treats null text as empty,
		// so the time label ends up blank.
		String timeAndtype = null;
		switch (order_type) {
		case 1:
			// For example, type 2 gives "预约呼车  " followed by the formatted departure time.
			timeAndtype="一键呼车  "+TimeUtil.parseTime(orderDetails.start_off_time);
			break;
		case 2:
			timeAndtype="预约呼车  "+TimeUtil.parseTime(orderDetails.start_off_time);
			break;
		case 3:
			timeAndtype="拼车  "+TimeUtil.parseTime(orderDetails.start_off_time);
			break;

		default:
			break;
		}
		start_offTime.setText(timeAndtype);
	}
	@Override
	public void phoneCallClick() {

	}
	@Override
	protected void onResume() {
		MeituApplication.getInstance().pushActivity(this);
		super.onResume();
	}
	@Override
	public void onSuccess(int requestId, TransObject object) {
		switch (requestId) {
		case 68:
			JSONObject reply = (JSONObject) object.getData();
			// The reply's "data" field holds the order as a JSON string. It is parsed on the
			// callback's thread, and only the view update is posted to the UI thread.
			String detail = reply.getString("data");
			orderDetails = JSON.parseObject(detail, PassengerOrderDetail.class);
			driverInfo = orderDetails.driver_info;
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initData();
				}
			});
			break;
		default:
			break;
		}
	}
	@Override
	public void onFail(int requestId, int errCode, final String errMsg) {
		// Any failed request, whatever its id, shows the server message as a toast.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Tool.toast(errMsg);
			}
		});
	}
}
