/*
 * Runs the home screen: a side menu opens the user's pages, and a booking form collects start,
 * destination, kind, time and passenger count, then posts them. Places come back from
 * SearchPlaceActivity through onActivityResult and times through selectTime, filling the fields
 * that bookCar reads. OKHTTPUtil calls onSuccess and onFail off the main thread; sendMsg turns
 * each call into a Message, with failures as id + 100, so MainHandler acts on it on the main
 * thread. A one-tap order shows the waiting panel until a receive_order push arrives on EventBus
 * or the user cancels. Cancelling first fetches the trip list (81) and then posts cancel_order
 * (69).
 */
package com.zalrevan.Meitu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.constant.MyConstant;
import com.zalrevan.Meitu.entity.PassengerOrderDetail;
import com.zalrevan.Meitu.listener.SelectTimeListener;
import com.zalrevan.Meitu.popup.SearchTimePopup;
import com.zalrevan.Meitu.util.OKHTTPUtil;
import com.zalrevan.Meitu.util.TimeUtil;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.Meitu.view.CircleAnimationView;
import com.zalrevan.meitupublic.entity.TransObject;
import com.ypy.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 首页: side menu into the user's pages, and the booking form (one-tap, reservation or carpool).
 */
public class MainActivity extends BaseActivity implements OKHTTPUtil.OKHTTPResponseListener, SelectTimeListener {
	private View slideView, llytWait, timeLayout, pingCheLayout;
	private TextView mainName, mainPhone, fromAddr, destination, bookcarTime, waitFrom, waitTo;
	private CheckBox pincheSwitch;
	private RadioButton passenger2;
	private CircleAnimationView circle;
	/**
	 * Holds the most recent progress dialog; each new request replaces the reference, and
	 * dismiss() closes whichever one it holds.
	 */
	private ProgressDialog dialog = null;
	private MainHandler handler;
	/** 1 一键呼车, 2 预约 (3 when the carpool switch is on) */
	private int callKind = 1;
	/**
	 * from and to stay null until a place is picked, which is what bookCar checks; startTime stays
	 * null until the time popup answers.
	 */
	private String from, to, fromCity, toCity, startTime;
	private double fromLat, fromLng, toLat, toLng;
	/**
	 * Keeps the last submitted booking, so the handler can read its order_type and startCanPut can
	 * reuse session_id, start_off_time and passenger_num.
	 */
	private JSONObject param;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The handler is created before EventBus registration because onEventMainThread posts to
		// it; register here pairs with unregister in onDestroy.
		handler = new MainHandler(this);
		EventBus.getDefault().register(this);
		slideView = findViewById(R.id.slideView);
		llytWait = findViewById(R.id.llyt_wait);
		timeLayout = findViewById(R.id.rlyt_select_time);
		pingCheLayout = findViewById(R.id.pingCheLayout);
		mainName = (TextView) findViewById(R.id.main_name);
		mainPhone = (TextView) findViewById(R.id.main_phone);
		fromAddr = (TextView) findViewById(R.id.fromAddr);
		destination = (TextView) findViewById(R.id.destination);
		bookcarTime = (TextView) findViewById(R.id.tv_bookcar_time);
		waitFrom = (TextView) findViewById(R.id.tv_wait_from);
		waitTo = (TextView) findViewById(R.id.tv_wait_to);
		pincheSwitch = (CheckBox) findViewById(R.id.pincheswitch);
		passenger2 = (RadioButton) findViewById(R.id.passenger_2);
		circle = (CircleAnimationView) findViewById(R.id.circle_animation);
		// Starting as one-tap hides the time and carpool rows until the user picks 预约.
		setKind(1);
	}

	public void click(View view) {
		switch (view.getId()) {
		case R.id.image_left:
			slideView.setVisibility(slideView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.main_userInfo:
			open(new Intent(this, MyInfoActivity.class));
			break;
		case R.id.mytrip:
			open(new Intent(this, MyTripActivity.class));
			break;
		case R.id.main_wallet:
			open(new Intent(this, MyWalletActivity.class).putExtra("isWalletlist", true));
			break;
		case R.id.main_comment:
			open(new Intent(this, CommentActivity.class));
			break;
		case R.id.main_feeGuide:
			open(new Intent(this, PriceRuleActivity.class));
			break;
		case R.id.main_about:
			open(new Intent(this, AboutActivity.class));
			break;
		case R.id.main_logout:
			// 退出: drop the session, clear the screen stack, back to login
			Tool.remove("session_id");
			MeituApplication.getInstance().clear();
			startActivity(new Intent(this, LoginActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			finish();
			break;
		case R.id.fromAddr:
			// Both place buttons open the same search screen; only the request code tells
			// onActivityResult which end to fill.
			startActivityForResult(new Intent(this, SearchPlaceActivity.class), MyConstant.SELECT_FROM_PLACE);
			break;
		case R.id.destination:
			startActivityForResult(new Intent(this, SearchPlaceActivity.class), MyConstant.SELECT_TO_PLACE);
			break;
		case R.id.call_kind1:
			setKind(1);
			break;
		case R.id.call_kind2:
			setKind(2);
			break;
		case R.id.rlyt_select_time:
			SearchTimePopup popup = new SearchTimePopup(this);
			popup.setSelectTimeListener(this);
			popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btn_bookCar:
			bookCar();
			break;
		case R.id.cancel_order:
			// book_order_one answers only a message, so the waiting order is found in the trip list
			dialog = Tool.showProgressDialog(this, "正在取消订单");
			JSONObject json = new JSONObject();
			json.put("session_id", Tool.getValue("session_id"));
			// Request id 81 makes OKHTTPUtil parse data into a PassengerOrderDetail list, which
			// the handler passes to cancelWaiting.
			OKHTTPUtil.POST(81, "/meitu/v1/passenger/order/record_lists?rd=", json.toJSONString(), this);
			break;
		}
	}

	private void open(Intent intent) {
		// The menu is hidden first, so it is closed when the user comes back to this screen.
		slideView.setVisibility(View.GONE);
		startActivity(intent);
	}

	/** 一键呼车 leaves now; 预约 needs a time and may be a carpool */
	private void setKind(int kind) {
		callKind = kind;
		timeLayout.setVisibility(kind == 1 ? View.GONE : View.VISIBLE);
		pingCheLayout.setVisibility(kind == 1 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void selectTime(String showTime, String selectDay) {
		bookcarTime.setText(showTime);
		// Only selectDay is kept, as the start_off_time of a reservation; showTime is just
		// displayed.
		startTime = selectDay;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without MyConstant.RESULT_CODE or without an Intent end here, after super has
		// handled the avatar requests.
		if (resultCode != MyConstant.RESULT_CODE || data == null) {
			return;
		}
		String place = data.getStringExtra(MyConstant.CHOOSE_PLACE);
		// A missing coordinate reads as 0.
		double lat = data.getDoubleExtra(MyConstant.LATITUDE, 0);
		double lng = data.getDoubleExtra(MyConstant.LONGITUDE, 0);
		String city = data.getStringExtra(MyConstant.SELECT_CITY);
		if (requestCode == MyConstant.SELECT_FROM_PLACE) {
			from = place; fromLat = lat; fromLng = lng; fromCity = city;
			fromAddr.setText(place);
		} else if (requestCode == MyConstant.SELECT_TO_PLACE) {
			to = place; toLat = lat; toLng = lng; toCity = city;
			destination.setText(place);
		}
	}

	private void bookCar() {
		if (from == null) {
			Tool.toast("请选择上车地点");
		} else if (to == null) {
			Tool.toast("请选择目的地");
		} else if (callKind == 2 && startTime == null) {
			Tool.toast("请选择出发时间");
		} else {
			// Example: callKind 2 with the carpool box checked gives 3, and unchecked gives 2;
			// callKind 1 gives 1 whatever the box shows.
			int orderType = callKind == 1 ? 1 : (pincheSwitch.isChecked() ? 3 : 2);
			// same fields CanPutActivity books with
			param = new JSONObject();
			param.put("session_id", Tool.getValue("session_id"));
			// A one-tap order leaves now, so it sends the current local time in the server's
			// pattern.
			param.put("start_off_time", callKind == 1 ? TimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss") : startTime);
			param.put("start_latitude", fromLat);
			param.put("start_longitude", fromLng);
			param.put("arrive_latitude", toLat);
			param.put("arrive_longitude", toLng);
			// Only 1 or 2 passengers can be sent: the second radio button means 2, and anything
			// else means 1.
			param.put("passenger_num", passenger2.isChecked() ? 2 : 1);
			param.put("order_type", orderType);
			param.put("start_point", from);
			param.put("dst_point", to);
			param.put("origin_region", fromCity);
			param.put("destination_region", toCity);
			dialog = Tool.showProgressDialog(this, "正在提交...");
			// A carpool asks for joinable trips (97) instead of booking; the booking itself is
			// made later from CanPutActivity.
			if (orderType == 3) {
				OKHTTPUtil.POST(97, "/meitu/v1/passenger/order/carpool_list?rd=", param.toJSONString(), this);
			} else {
				OKHTTPUtil.POST(71, "/meitu/v1/passenger/order/book_order_one?rd=", param.toJSONString(), this);
			}
		}
	}

	/** 拼车: the carpool list and the trip go to CanPutActivity, which books it */
	private void startCanPut(JSONObject data) {
		Intent intent = new Intent(this, CanPutActivity.class);
		// data is the whole reply object here, because getData returns the reply for id 97.
		intent.putExtra("first_price", data.getFloatValue("first_price"));
		intent.putExtra("carpool_list", data.getString("carpool_list"));
		intent.putExtra("session_id", param.getString("session_id"));
		intent.putExtra("start_off_time", param.getString("start_off_time"));
		intent.putExtra("start_latitude", fromLat);
		intent.putExtra("start_longitude", fromLng);
		intent.putExtra("arrive_latitude", toLat);
		intent.putExtra("arrive_longitude", toLng);
		intent.putExtra("passenger_num", param.getIntValue("passenger_num"));
		intent.putExtra("order_type", 3);
		intent.putExtra("start_point", from);
		intent.putExtra("dst_point", to);
		intent.putExtra("origin_region", fromCity);
		intent.putExtra("destination_region", toCity);
		startActivity(intent);
	}

	/** 一键呼车已下单: pulse until a driver takes it ("receive_order") or it is cancelled */
	private void startWait() {
		waitFrom.setText(from);
		waitTo.setText(to);
		llytWait.setVisibility(View.VISIBLE);
		// The application-wide call flag is set while the panel is up, and stopWait clears it.
		MeituApplication.setCallCar(true);
		circle.startDraw();
	}

	private void stopWait() {
		circle.stopDraw();
		MeituApplication.setCallCar(false);
		llytWait.setVisibility(View.GONE);
	}

	/** The waiting one-tap order: newest order still waiting for a driver (list is newest first). */
	private void cancelWaiting(List<PassengerOrderDetail> orders) {
		for (PassengerOrderDetail order : orders) {
			// order_type 1 with status 1 picks a one-tap order still waiting, and only the first
			// match is cancelled.
			if (order.order_type == 1 && order.getOrder_status() == 1) {
				JSONObject json = new JSONObject();
				json.put("sub_id", order.sub_id);
				json.put("order_type", order.order_type);
				json.put("session_id", Tool.getValue("session_id"));
				OKHTTPUtil.POST(69, "/meitu/v1/passenger/order/cancel_order?rd=", json.toJSONString(), this);
				return;
			}
		}
		// nothing left waiting (already taken or closed)
		dismiss();
		stopWait();
	}

	//推送: once MeituApplication has handled a taken order, stop waiting
	public void onEventMainThread(Bundle bundle) {
		// Checking the panel's visibility ignores pushes that arrive when no call is waiting.
		if (llytWait.getVisibility() == View.VISIBLE
				&& "receive_order".equals(bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE))) {
			// onEventMainThread already runs on the main thread; the post runs stopWait on a later
			// pass of the message loop.
			handler.post(new Runnable() {
				@Override
				public void run() {
					stopWait();
				}
			});
		}
	}

	@Override
	public void onSuccess(int requestId, TransObject object) {
		sendMsg(requestId, 0, object.getData());
	}

	@Override
	public void onFail(int requestId, int errorCode, String result) {
		// Adding 100 moves failures off the success ids, so a failed 71 arrives as 171 and falls
		// into the handler's default branch.
		sendMsg(requestId + 100, errorCode, result);
	}

	private void sendMsg(int requestId, int errorCode, Object obj) {
		Message msg = new Message();
		msg.what = requestId;
		msg.obj = obj;
		msg.arg1 = errorCode;
		handler.sendMessage(msg);
	}

	/**
	 * The handler is static and holds the activity weakly, so queued messages do not keep a closed
	 * screen alive; the null and isFinishing check drops late replies.
	 */
	private static class MainHandler extends Handler {
		private WeakReference<MainActivity> mainAct;
		public MainHandler(MainActivity act) {
			mainAct = new WeakReference<MainActivity>(act);
		}
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainActivity act = mainAct.get();
			if (act == null || act.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 71:// 下单成功
				act.dismiss();
				Tool.toast((String) msg.obj);
				// Only a one-tap booking shows the waiting panel; a reservation just shows the
				// server's message.
				if (act.param.getIntValue("order_type") == 1) {
					act.startWait();
				}
				break;
			case 97:// 拼车列表
				act.dismiss();
				act.startCanPut((JSONObject) msg.obj);
				break;
			case 81:
				// The progress dialog stays up here, because cancelWaiting either posts id 69 or
				// dismisses the dialog itself.
				act.cancelWaiting((List<PassengerOrderDetail>) msg.obj);
				break;
			case 69:// 取消成功
				act.dismiss();
				Tool.toast((String) msg.obj);
				act.stopWait();
				break;
			default:// 失败 (id + 100)
				act.dismiss();
				// For a failure, obj is the error text that OKHTTPUtil passed to onFail.
				Tool.toast((String) msg.obj);
				break;
			}
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		// pushActivity runs on every resume, and BaseActivity.onDestroy calls popActivity for this
		// screen.
		MeituApplication.getInstance().pushActivity(this);
		super.onResume();
		// the profile may have been edited in MyInfoActivity
		mainName.setText(Tool.getValue("passenger_name"));
		mainPhone.setText(Tool.getValue("phone_num"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopWait also clears the application's call flag, so destroying the screen while it
		// waits does not leave the flag set.
		stopWait();
		EventBus.getDefault().unregister(this);
	}
}
