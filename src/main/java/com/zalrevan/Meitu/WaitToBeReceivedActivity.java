/*
 * Shows an order that is still waiting for a driver: its start and destination points, a label
 * made from the order type and start-off time, and a cancel button. Details come only from the
 * "order_details" serializable extra. Cancel sends request 69. Both callbacks turn the reply into
 * a Message for the main-thread Handler. On success it broadcasts "order_changed", opens
 * ClosedOrderActivity with the same extras and finishes.
 */
package com.zalrevan.Meitu;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.entity.PassengerOrderDetail;
import com.zalrevan.Meitu.util.OKHTTPUtil;
import com.zalrevan.Meitu.util.TimeUtil;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.meitupublic.entity.TransObject;

public class WaitToBeReceivedActivity extends BaseActivity implements View.OnClickListener,
		OKHTTPUtil.OKHTTPResponseListener {

	private Button cancel;
	private TextView startoff_time;
	private TextView start_point, des_point;
	private String sub_Id = null;
	private Dialog dialog;
	private int orderType;
	private View addrInfo;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_taking_order);
		initView();

	}

	private void initView() {

		addrInfo = findViewById(R.id.waiting_addrInfo);
		start_point = (TextView) addrInfo.findViewById(R.id.myTripAddr);
		des_point = (TextView) addrInfo.findViewById(R.id.myTripDes);
		startoff_time = (TextView) findViewById(R.id.start_off_Time);
		cancel = (Button) findViewById(R.id.cancel_order);
		// setData runs before the listener is attached, so sub_Id and orderType are already set by
		// the time a click can arrive.
		setData();
		cancel.setOnClickListener(this);
	}

	private void setData() {
		// The bundle is kept in a field so the Handler can read "position" and forward the extras
		// after a cancel.
		bundle = getIntent().getExtras();
		PassengerOrderDetail orderDetails = (PassengerOrderDetail) bundle
				.getSerializable("order_details");
		start_point.setText(orderDetails.start_point);
		des_point.setText(orderDetails.dst_point);
		sub_Id = orderDetails.sub_id;
		orderType = orderDetails.order_type;
		String timeAndtype = null;
		// Order types 1, 2 and 3 get their own label before the time. Any other value leaves
		// timeAndtype null.
		switch (orderType) {
		case 1:
			timeAndtype = "一键呼车  " + TimeUtil.parseTime(orderDetails.start_off_time);
			break;
		case 2:
			timeAndtype = "预约呼车  " + TimeUtil.parseTime(orderDetails.start_off_time);
			break;
		case 3:
			timeAndtype = "拼车  " + TimeUtil.parseTime(orderDetails.start_off_time);
			break;
		default:
			break;
		}
		startoff_time.setText(timeAndtype);
	}

	@Override
	public void onClick(View v) {
		// Only the cancel button registers this listener, so the view id is not checked.
		cancleOrder();
	}

	private void cancleOrder() {
		dialog = Tool.showProgressDialog(this, "正在取消订单");
		// 请求取消订单
		JSONObject json = new JSONObject();
		json.put("sub_id", sub_Id);
		json.put("order_type", orderType);
		json.put("session_id", Tool.getValue("session_id"));
		OKHTTPUtil.POST(69,
				"/meitu/v1/passenger/order/cancel_order?rd=", json.toJSONString(), this);
	}

	@Override
	public void onSuccess(int requestId, TransObject object) {
		// Every success is forwarded under its request id, but the Handler acts only on 69.
		sendMsg(requestId, object.getData());
	}

	private void sendMsg(int requestId, Object object) {
		Message msg = new Message();
		msg.what = requestId;
		msg.obj = object;
		handler.sendMessage(msg);
	}

	@Override
	public void onFail(int requestId, int code, String errorStr) {
		// The offset keeps failures apart in the same Handler: a failed cancel arrives as 69 + 256
		// = 325.
		sendMsg(requestId+256, errorStr);
	}
	
	protected void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 69:
				// dismiss() copes with a dialog that is null or already hidden.
				dismiss();
				Tool.toast((String) msg.obj);
				Intent orderChanged = new Intent();
				Bundle change = new Bundle();
				change.putInt("position",bundle.getInt("position"));
				change.putInt("order_status",7);
				orderChanged.putExtras(change);
				orderChanged.setAction("order_changed");
				sendBroadcast(orderChanged);
				Intent intent = new Intent(WaitToBeReceivedActivity.this, ClosedOrderActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			case 69+256:
				dismiss();
				Tool.toast((String) msg.obj);
				break;
			default:
				break;
			}
		}
		
	};

	@Override
	protected void onResume() {
		MeituApplication.getInstance().pushActivity(this);
		super.onResume();
	}
}
