/*
 * Bill screen for an unpaid order. The order details come from the "order_details" extra; if that
 * is absent, they are fetched with request 68 using the "sub_id" extra and the stored
 * "session_id". initInfo() fills in the driver view, addresses, passenger count, order type and
 * price. Tapping the pay button forwards the same extras bundle to PayActivity, and the driver's
 * phone icon opens a dialog that dials the driver.
 */
package com.zalrevan.Meitu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.entity.PassDriverInfo;
import com.zalrevan.Meitu.entity.PassengerOrderDetail;
import com.zalrevan.Meitu.util.OKHTTPUtil;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.Meitu.view.DriverInfoView;
import com.zalrevan.Meitu.view.TwoButtonDialog;
import com.zalrevan.meitupublic.entity.TransObject;
import com.zalrevan.meitupublic.view.ImageSpanTextView;
import com.zalrevan.meitupublic.view.TitleView;

/**
 * @describe 账单
 */

public class UnpaidActivity extends BaseActivity implements View.OnClickListener, DriverInfoView.onPhoneCallClickListener, OKHTTPUtil.OKHTTPResponseListener {

	private DriverInfoView driverInfoView;// 司机信息
	private TextView start_point, des_point;// 上下车点
	private ImageSpanTextView goPay;// 去付款
	private ImageSpanTextView pass_Num;// 乘车人数
	private TextView tripMoney;// 打车费用
	private TextView orderType;//订单类型
	/**
	 * The intent's extras. After a fetch the parsed details are added to it, so PayActivity
	 * receives them either way.
	 */
	private Bundle bundle;

	private PassengerOrderDetail orderDetails;
	
	private PassDriverInfo driverInfo;//司机信息
	
	private String driverPhoneNum;//司机电话
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unpicked_unpaid);
		InitView();
		InitData();
	}

	private void InitData() {
		bundle = getIntent().getExtras();
		orderDetails = (PassengerOrderDetail) bundle.getSerializable("order_details");
		if (orderDetails == null) {
			// 外部未获取到数据，请求网络
			String sub_id = getIntent().getStringExtra("sub_id");
			getOrderDetail(sub_id);
		} else {
			initInfo();
		}
	}

	/**
	 * 请求订单信息
	 */
	private void getOrderDetail(String sub_id) {
		JSONObject json = new JSONObject();
		json.put("sub_id", sub_id);
		json.put("session_id", Tool.getValue("session_id"));
		OKHTTPUtil.POST(68, "/meitu/v1/passenger/order/order_details?rd=", json.toJSONString(), this);
	}

	/**
	 * 显示订单信息
	 */
	private void initInfo() {
		driverInfo = orderDetails.driver_info;
		if (driverInfo != null) {
			driverInfoView.initData(driverInfo);
		}
		// The price is formatted by Tool.Twodecimal and shown both here and in tripMoney.
		goPay.setMImage("去付款 ", R.drawable.icon_money_whiteline, 1,Tool.Twodecimal(orderDetails.price) + "元");
		start_point.setText(orderDetails.start_point);
		des_point.setText(orderDetails.dst_point);

		pass_Num.setVisibility(View.VISIBLE);
		// Below 3 passengers the count is passed as is. From 3 up, 2 is passed with the rest given
		// separately, so 5 passengers become 2 and 3.
		if (orderDetails.passenger_num < 3) {
			pass_Num.setImage("乘车人数 ", R.drawable.icon_pernun, orderDetails.passenger_num, false, 0);
		} else {
			pass_Num.setImage("乘车人数 ", R.drawable.icon_pernun, 2, true, orderDetails.passenger_num - 2);
		}
		orderType.setText(getOrderType(orderDetails.order_type));
		
		// Stays null when the order has no driver; phoneCallClick checks driverInfo before using
		// it.
		driverPhoneNum = driverInfo != null ? driverInfo.phone_num : null;
		
		tripMoney.setVisibility(View.VISIBLE);
		tripMoney.setText(Tool.Twodecimal(orderDetails.price) + " 元");
	}

	/**
	 * 订单类型
	 * 
	 * @param status
	 */
	private String getOrderType(int status) {
		String stat = "";
		switch (status) {
		case 1:
			stat = "一键呼车";
			break;
		case 2:
			stat = "预约呼车";
			break;
		case 3:
			stat = "拼车";
			break;
		}
		return stat;

	}

	private void InitView() {
		// 标题
		TitleView titleView = (TitleView) findViewById(R.id.unpicked_or_unpaid_Title);
		titleView.setTitleClickListener(new TitleView.TitleClickListener() {

			@Override
			public void onClick(String action) {
				switch (action) {
				case "image_left":
					finish();
					break;
				}
			}
		});
		
		// 路线 上下车地址
		View destination = findViewById(R.id.unpicked_or_unpaid_destination_info);
		// 司机信息
		driverInfoView = (DriverInfoView) findViewById(R.id.unpicked_unpaid_driver_info);
		driverInfoView.setPhoneCallListener(this);
		// 上车地址和下车地址
		start_point = (TextView) destination.findViewById(R.id.myTripAddr);
		des_point = (TextView) destination.findViewById(R.id.myTripDes);
		// 订单类型
		orderType = (TextView) findViewById(R.id.order_type);
		// 订单费用
		tripMoney = (TextView) findViewById(R.id.tripMoney);
		// 乘车人数
		pass_Num = (ImageSpanTextView) findViewById(R.id.passNum);
		// 去支付
		goPay = (ImageSpanTextView) findViewById(R.id.gopaytw);
		// 支付
		goPay.setVisibility(View.VISIBLE);
		goPay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// PayActivity needs the order details, which a failed or pending request has not given
		if (orderDetails == null) {
			return;
		}
		// 跳转
		Intent intent = new Intent(this, PayActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		// This screen closes once PayActivity starts.
		finish();
	}

	@Override
	public void phoneCallClick() {
		if (driverInfo != null) {
			// The dialog shows the driver's number. Confirming starts ACTION_CALL with a "tel:"
			// URI, which Android only allows with the CALL_PHONE permission.
			new TwoButtonDialog(this, "呼叫司机", driverPhoneNum, "取消", "呼叫") {

				@Override
				public void confirm() {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + driverPhoneNum));
					startActivity(intent);
				}

				@Override
				public void cancel() {
				}

			};
		} else {
			Tool.toast("司机信息为空");
		}
	}

	@Override
	protected void onResume() {
		MeituApplication.getInstance().pushActivity(this);
		super.onResume();
	}

	@Override
	public void onSuccess(int requestId, TransObject object) {
		switch (requestId) {
		case 68://订单详情
			// The payload's "data" field is a JSON string that is parsed into
			// PassengerOrderDetail. Storing it in the bundle lets onClick forward it to
			// PayActivity.
			String detail = ((JSONObject)object.getData()).getString("data");
			orderDetails = JSON.parseObject(detail, PassengerOrderDetail.class);
			bundle.putSerializable("order_details", orderDetails);
			// initInfo touches views, so it runs on the UI thread. Until it has run, orderDetails
			// may be null, and onClick returns early in that case.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					initInfo();
				}
			});
			break;

		}
		
	}

	@Override
	public void onFail(int requestId, int code, final String errorStr) {
		// Only the error text is shown; the screen stays open with empty fields.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Tool.toast(errorStr);
			}
		});
	}
}
