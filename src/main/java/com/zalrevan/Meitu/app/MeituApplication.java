/*
 * Application object that sets up the map, push, payment, HTTP, image-cache, social-share and
 * Testin SDKs once per process, then turns push events into navigation. It registers itself on
 * EventBus, so Bundles posted there reach onEventMainThread on the main thread, where the message
 * type picks a dialog or an activity to open. Activities call pushActivity and popActivity to keep
 * a shared stack, and the last element is the Context for every dialog and Intent. The static
 * isCallCar flag decides whether an accepted order opens its screen directly or asks first.
 */
package com.zalrevan.Meitu.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.SDKInitializer;
import com.zalrevan.Meitu.ClosedOrderActivity;
import com.zalrevan.Meitu.DrivingActivity;
import com.zalrevan.Meitu.UnpaidActivity;
import com.zalrevan.Meitu.UnpickedActivity;
import com.zalrevan.Meitu.WaitToPickActivity;
import com.zalrevan.Meitu.constant.MyConstant;
import com.zalrevan.Meitu.util.OKHTTPUtil;
import com.zalrevan.Meitu.view.OneButtonDialog;
import com.zalrevan.Meitu.view.TwoButtonDialog;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pingplusplus.Pingpp;
import com.testin.agent.TestinAgent;
import com.umeng.socialize.PlatformConfig;
import com.ypy.eventbus.EventBus;

import java.io.File;
import java.util.Stack;

public class MeituApplication extends Application {
	/**
	 * Set in onCreate, so getInstance returns null until the process has created the Application.
	 */
	private static MeituApplication      instance   = null;
	/**
	 * Static, so its value is shared across all activities. It is read only in the receive_order
	 * branch.
	 */
	private static boolean               isCallCar = false;
	private static Stack<Activity> activityStack = null;
	/**
	 * Each field holds the last dialog built by its show method, and a new call replaces it.
	 */
	private OneButtonDialog carpoonDialog;
	private TwoButtonDialog driverDialog ;
	private TwoButtonDialog waitToPickDialog;
	private TwoButtonDialog unpickDialog;
	public static MeituApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registration comes first, so push Bundles posted later reach onEventMainThread.
		EventBus.getDefault().register(this);
		instance = this;
		//百度地图
		SDKInitializer.initialize(this);

		JPushInterface.init(this);
		//Ping++
		Pingpp.apiKey = "YOUR_PINGPP_APP_ID";
		//异步请求数据初始化
		OKHTTPUtil.init();

		//ImageLoader 单例配置
		String savePath = getCacheDir() + "/Meitu/cathe/";
		// mkdirs creates any missing parent folders under the app cache directory. Its boolean
		// result is ignored.
		File savePathFile = new File(savePath);
		if (!savePathFile.exists()) {
			savePathFile.mkdirs();
		}
		// UnlimitedDiskCache sets no size cap on the files kept in savePathFile.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).diskCache(new UnlimitedDiskCache(savePathFile))
				.build();
		// The ImageLoader singleton has to be initialised before any other code in the app loads
		// an image through it.
		ImageLoader.getInstance().init(config);

		//朋友圈 appid appsecret
		PlatformConfig.setWeixin(MyConstant.APP_ID, MyConstant.APP_SECRET);
		//初始化Testin
		TestinAgent.init(this,"YOUR_TESTIN_APP_KEY","test");
	}

	@Override
	public void onTerminate() {
		EventBus.getDefault().unregister(this);
		super.onTerminate();
	}

	/**
	 * Removes the activity wherever it sits in the stack, not only from the top. It does nothing
	 * if the activity is absent or the stack was never created.
	 */
	public void popActivity(Activity activity) {
		if (activityStack != null)
			activityStack.remove(activity);
	}

	/**
	 * Duplicates are skipped, so pushing an activity that is already in the stack does not move it
	 * to the top. For example, push A, push B, push A leaves [A, B], with B on top.
	 */
	public void pushActivity(Activity activity) {
		if (activityStack == null)
			activityStack = new Stack<Activity>();
			if (!activityStack.contains(activity))
				activityStack.add(activity);
	}

	/** The activity dialogs and intents are shown from, or null when none is registered. */
	private Activity topActivity() {
		return activityStack == null || activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/**
	 * Returns false both before the first push and after clear.
	 */
	public boolean contains(Activity activity){
		return activityStack == null ? false : activityStack.contains(activity);
	}

	/**退出清除所有Activity*/
	public void clear(){
		// Throws if called before any pushActivity or twice in a row, since activityStack is then
		// null.
		activityStack.clear();
		// Resetting to null makes the next pushActivity build a fresh stack.
		activityStack = null;
	}

	//接收广播
	public void onEventMainThread(Bundle bundle) {
		String type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		// The extras string nests another object, e.g.
		// {"extras":{"sub_id":"s1","master_id":"m1"}}, and each case reads its ids from that inner
		// object.
		JSONObject json  = (JSONObject) JSON.parse(extras);
		JSONObject jObject = json.getJSONObject("extras");
		String sub_id;
		switch (type) {
			case "order":
				showNoticeDialog();
				break;
			case "receive_order":
				sub_id = jObject.getString("sub_id");
				// True: WaitToPickActivity opens at once. False: a dialog whose confirm button
				// opens UnpickedActivity.
				if (isCallCar) {
					// topActivity is null when no activity is registered, and then nothing is
					// shown or opened.
					Activity contentActivity = topActivity();
					if(contentActivity != null){
						Intent intent = new Intent(contentActivity, WaitToPickActivity.class);
						intent.putExtra("sub_id", sub_id);
						contentActivity.startActivity(intent);
					}
				} else {
					showAlertDialog(sub_id);
				}
				break;
			case "confirm_trip":
				String master_id = jObject.getString("master_id");
				sub_id = jObject.getString("sub_id");
				Activity conActivity =  topActivity();
				if (conActivity != null){
					// getLocalClassName drops the application package prefix, so this matches only
					// when WaitToPickActivity sits directly in that package. From that screen the
					// app goes straight to DrivingActivity; from any other screen it asks first.
					if("WaitToPickActivity".equals(conActivity.getLocalClassName())){
						Intent intent = new Intent(conActivity, DrivingActivity.class);
						intent.putExtra("master_id", master_id);
						intent.putExtra("sub_id", sub_id);
						conActivity.startActivity(intent);
					} else {
						showConfirmToCarDialog(master_id,sub_id);
					}
				}
				break;
			case "start_pick" :
				String pick_sub_id = jObject.getString("sub_id");
				String pick_master_id = jObject.getString("master_id");
				showCheckDetailDialog(pick_sub_id);
				break;
			// Only the values "driver" and "passenger" lead to a dialog, and any other cancel_send
			// value is ignored.
			case "cancel_order" :
				String cancel_sub_id = jObject.getString("sub_id");
				String cancel_type = jObject.getString("cancel_send");//driver or passenger
				if("driver".equals(cancel_type)){
					showCancelDialogByDriver(cancel_sub_id);
				} else if("passenger".equals(cancel_type)){
					showCancelDialogByPassenger();
				}
				break;
			// Arrival skips the dialog and opens UnpaidActivity with the sub_id.
			case "confirm_arrived":
				String watitPassengerSubId = jObject.getString("sub_id");
				Activity contentActivity = topActivity();
				if(contentActivity != null){
					Intent intent = new Intent(contentActivity, UnpaidActivity.class);
					intent.putExtra("sub_id", watitPassengerSubId);
					contentActivity.startActivity(intent);
				}
				break;
			// Unrecognised message types are ignored.
			default:
			break;
		}
	}

	/**
	 * The top activity is looked up when the method is called. When no activity is registered, no
	 * dialog is built.
	 */
	private void showNoticeDialog(){
		Activity contentActivity = topActivity();
		if(contentActivity != null){
			carpoonDialog = new OneButtonDialog(contentActivity, "提示", "已有人拼了您的订单", "确认") {
				@Override
				public void confirm() {

				}
			};
		}

	}
	private void showCancelDialogByPassenger() {
		Activity contentActivity = topActivity();
		if(contentActivity != null){
			new OneButtonDialog(contentActivity, "提示", "您的拼单者已取消了订单", "确认") {
				@Override
				public void confirm() {

				}
			};
		}
	}
	/**
	 * Confirm opens ClosedOrderActivity for the cancelled sub_id, and cancel does nothing.
	 */
	private void showCancelDialogByDriver(final String str_sub_id) {
		Activity contentActivity = topActivity();
		if(contentActivity != null){
			new TwoButtonDialog(contentActivity, "提示", "司机已取消您的订单，点击查看详情",
					"取消","确认") {
				@Override
				public void confirm() {
					Intent intent = new Intent(contentActivity, ClosedOrderActivity.class);
					intent.putExtra("sub_id",str_sub_id);
					contentActivity.startActivity(intent);
				}
				@Override
				public void cancel() {
				}
			};
		}
	}
	/**
	 * Confirm passes both ids to DrivingActivity, the same extras the direct path in confirm_trip
	 * sends.
	 */
	private void showConfirmToCarDialog(final String master_id, final String sub_id) {
		Activity contentActivity = topActivity();
		if(contentActivity != null){
			driverDialog = new TwoButtonDialog(contentActivity, "提示", "司机已接驾，是否到行程中界面",
					"取消","确认") {
				@Override
				public void confirm() {
					Intent intent = new Intent(contentActivity, DrivingActivity.class);
					intent.putExtra("master_id",master_id);
					intent.putExtra("sub_id", sub_id);
					contentActivity.startActivity(intent);
				}
				@Override
				public void cancel() {

				}
			};
		}
	}

	/**
	 * Single-button variant. Its confirm opens WaitToPickActivity with the sub_id.
	 */
	private void showConfrimDialog(final String sub_id) {
		Activity contentActivity = topActivity();
		if(contentActivity != null){
			new OneButtonDialog(contentActivity, "提示", "您有一个订单已被接，点击确定以查看详情",
					"确认") {
				@Override
				public void confirm() {
					Intent intent = new Intent(contentActivity, WaitToPickActivity.class);
					intent.putExtra("sub_id", sub_id);
					contentActivity.startActivity(intent);
				}
			};
		}
	}
	/**
	 * Confirm opens WaitToPickActivity for the sub_id from the start_pick message.
	 */
	private void showCheckDetailDialog(final String sub_id) {
		Activity contentActivity = topActivity();
		if(contentActivity != null){
			waitToPickDialog = new TwoButtonDialog(contentActivity, "提示", "司机开始接送，点击确定以查看详情",
					"取消","确定") {
				@Override
				public void confirm() {
					Intent intent = new Intent(contentActivity, WaitToPickActivity.class);
					intent.putExtra("sub_id", sub_id);
					contentActivity.startActivity(intent);
				}

				@Override
				public void cancel() {

				}
			};
		}
	}

	/**
	 * Used when isCallCar is false. Confirm opens UnpickedActivity for the accepted order.
	 */
	private void showAlertDialog(final String sub_id) {
		Activity contentActivity = topActivity();
		if(contentActivity != null){
			unpickDialog = new TwoButtonDialog(contentActivity, "提示", "您有一个订单已被接，点击确定以查看详情",
					"取消","确定") {
				@Override
				public void confirm() {
					Intent intent = new Intent(contentActivity, UnpickedActivity.class);
					intent.putExtra("sub_id",sub_id);
					contentActivity.startActivity(intent);
				}
				@Override
				public void cancel() {
				}
			};
		}

	}

	public static boolean isCallCar() {
		return isCallCar;
	}

	/**
	 * Static, so activities can set the flag without an Application reference.
	 */
	public static void setCallCar(boolean isCallCar) {
		MeituApplication.isCallCar = isCallCar;
	}
}
