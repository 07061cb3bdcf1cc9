/*
 * Shows a passenger order that has a driver but has not yet been picked up, and lets the passenger
 * cancel it or call the driver. Order details come from the "order_details" extra; when that is
 * absent, request 68 fetches them using the "sub_id" extra. Views are built only once details
 * exist, either in onCreate or in the runnable posted from onSuccess. The cancel request (69) and
 * any failure pass through sendMsg to a Handler on the main thread. A successful cancel broadcasts
 * "order_changed", opens ClosedOrderActivity with the same extras and finishes.
 */
package com.zalrevan.Meitu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.zalrevan.Meitu.view.TwoButtonDialog;
import com.zalrevan.meitupublic.entity.TransObject;
import com.zalrevan.meitupublic.view.TitleView;

public class UnpickedActivity extends BaseActivity implements View.OnClickListener, DriverInfoView.onPhoneCallClickListener, OKHTTPUtil.OKHTTPResponseListener {
	
	private String sub_Id;
	private TitleView title;
	private DriverInfoView driverInfoView;
	private PassDriverInfo driverInfo;
	private int order_Type;
	private Button cancelOrder;
	private Dialog dialog;
	private TextView start_point, des_point;
	private Bundle bundle;
	private ImageView statusIcon;
	private TextView start_time;
	private PassengerOrderDetail orderDetails;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unpicked_unpaid);
		getData();
		// Details are null when only a sub_id was passed; InitView and initData then run later,
		// after request 68 returns.
		if (orderDetails != null) {
			InitView();
			initData();
		}
	}

	private void getData() {
		// The bundle is kept because the cancel handler later reads "position" from it and
		// forwards it whole to ClosedOrderActivity.
		bundle = getIntent().getExtras();
		orderDetails = (PassengerOrderDetail) bundle
				.getSerializable("order_details");
		if (orderDetails == null) {
			String sub_id = getIntent().getStringExtra("sub_id");
			getOrderDetail(sub_id);
		}
	}

	private void getOrderDetail(String sub_id) {
		JSONObject json = new JSONObject();
		json.put("sub_id", sub_id);
		json.put("session_id",Tool.getValue("session_id"));	
		// The reply's "data" field is parsed into PassengerOrderDetail in onSuccess under this
		// same id.
		OKHTTPUtil.POST(68,
				"/meitu/v1/passenger/order/order_details?rd=", json.toJSONString(), this);
	}


	/**
	 * Must run after InitView, because it uses driverInfoView. It copies sub_id, order type and
	 * driver info into the fields that cancelOrder and phoneCallClick read.
	 */
	private void initData() {
		View destinationInfo = findViewById(R.id.unpicked_or_unpaid_destination_info);
		start_point = (TextView)destinationInfo.findViewById(R.id.myTripAddr);
		des_point = (TextView)destinationInfo.findViewById(R.id.myTripDes);
		start_point.setText(orderDetails.start_point);
		des_point.setText(orderDetails.dst_point);
		sub_Id = orderDetails.sub_id;
		order_Type = orderDetails.order_type;
		driverInfo = orderDetails.driver_info;
		if (driverInfo != null) {
			driverInfoView.initData(driverInfo);
		}
	}

	@SuppressLint("ResourceAsColor")
	private void InitView() {
		driverInfoView = (DriverInfoView) findViewById(R.id.unpicked_unpaid_driver_info);
		driverInfoView.setPhoneCallListener(this);
		driverInfo = orderDetails.driver_info;
		if (orderDetails.driver_info != null) {
			driverInfoView.initData(driverInfo);
		}
		
		statusIcon = (ImageView)findViewById(R.id.order_status_icon);
		statusIcon.setImageResource(R.drawable.icon_list_reservation);
		statusIcon.setPadding(Tool.dp2px(this, 5), Tool.dp2px(this, 10), 0, 0);
		
		title = (TitleView) findViewById(R.id.unpicked_or_unpaid_Title);
		title.setTitle("待接送");
		
		start_time = (TextView)findViewById(R.id.order_type);
		// The header reads the fixed label followed by the start-off time formatted by
		// TimeUtil.parseTime.
		start_time.setText("待接送 " + TimeUtil.parseTime(orderDetails.start_off_time));
		
		sub_Id = orderDetails.sub_id;
		
		cancelOrder = (Button) findViewById(R.id.cancelbutton);
		cancelOrder.setVisibility(View.VISIBLE);
		// The listener is set only here, so cancel can only be pressed once details have loaded
		// and sub_Id and order_Type are filled.
		cancelOrder.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelbutton:
			cancelOrder();
			break;
		default:
			break;
		}
	}

	private void cancelOrder() {
		// The dialog is kept in a field so that the Handler can close it on either outcome of
		// request 69.
		dialog = Tool.showProgressDialog(this, "正在取消订单");
		// 请求取消订单
		JSONObject json = new JSONObject();
		json.put("sub_id", sub_Id);
		json.put("order_type", order_Type);
		json.put("session_id", Tool.getValue("session_id"));
		OKHTTPUtil.POST(69,
				"/meitu/v1/passenger/order/cancel_order?rd=", json.toJSONString(), this);
	}

	@Override
	public void phoneCallClick() {
		// driverInfo stays null when the order carries no driver_info, so a toast is shown instead
		// of the dialog.
		if (driverInfo !=null) {
			new TwoButtonDialog(this, "呼叫司机", driverInfo.phone_num, "取消", "呼叫") {

				@Override
				public void confirm() {
					// ACTION_CALL dials immediately rather than opening the dialer, which needs
					// the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + driverInfo.phone_num));
					startActivity(intent);
				}

				@Override
				public void cancel() {
				}
			};
		}else {
			Tool.toast("司机信息为空");
		}		

	}


	protected void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	@Override
	public void onSuccess(int requestId, TransObject object) {
		switch (requestId) {
		case 68:
			String detail = ((JSONObject)object.getData()).getString("data");
			orderDetails = JSON.parseObject(detail,PassengerOrderDetail.class);		
			// View setup is posted to the UI thread because widgets are touched inside this
			// callback.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					InitView();
					initData();
				}
			});
			break;
		case 69:
			sendMsg(requestId, object.getData());
			break;
		default:
			break;
		}
	}

	private void sendMsg(int requestId, Object object) {
		Message msg = new Message();
		msg.what = requestId;
		msg.obj = object;
		handler.sendMessage(msg);
	}

	@Override
	public void onFail(int requestId, int code, String errorStr) {
		// Adding 256 keeps failure codes apart from success codes in the same handler; a failed
		// detail load (68 + 256) only toasts its text.
		sendMsg(requestId+256 , errorStr);
	}

	/**
	 * Created with the no-argument constructor while the Activity is being constructed, so it
	 * handles messages on the main thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 69:
				dialog.dismiss();
				// msg.obj is the response's getData() value, sent through sendMsg and cast to a
				// String here.
				Tool.toast((String) msg.obj);
				Intent orderChanged = new Intent();
				Bundle change = new Bundle();
				// The broadcast carries the row position from the launching extras and
				// order_status 7.
				change.putInt("position",bundle.getInt("position"));
				change.putInt("order_status", 7);
				orderChanged.putExtras(change);
				orderChanged.setAction("order_changed");
				sendBroadcast(orderChanged);
				Intent intent = new Intent(UnpickedActivity.this, ClosedOrderActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			case 69+256:
				dialog.dismiss();
				Tool.toast((String) msg.obj);
				break;
			case 68+256:
				Tool.toast((String) msg.obj);
				break;
			default:
				break;
			}
		}
		
	};

	@Override
	protected void onResume() {
		// The Activity is pushed onto the application's activity stack on every resume, not just
		// the first one.
		MeituApplication.getInstance().pushActivity(this);
		super.onResume();
	}
}
