/*
 * Shows a finished trip and lets the passenger rate the driver and leave a comment. The order
 * arrives as the serializable "order_details" extra, which fills the trip line, fare, driver card
 * and any earlier ratings and comments; when driver_comment is already set, the form is shown
 * read-only. Submitting sends request 84, and the money icon opens a share popup whose share
 * callback sends request 98 and shares the returned link to WeChat. Every network callback is
 * forwarded through sendMsg to a Handler keyed by request id, with failures shifted by 256, and
 * the Handler updates the views. The driver card's phone button asks for confirmation before
 * calling.
 */
package com.zalrevan.Meitu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.entity.PassDriverInfo;
import com.zalrevan.Meitu.entity.PassengerOrderDetail;
import com.zalrevan.Meitu.popup.SharePoppup;
import com.zalrevan.Meitu.util.OKHTTPUtil;
import com.zalrevan.Meitu.util.TimeUtil;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.Meitu.view.DriverInfoView;
import com.zalrevan.Meitu.view.TwoButtonDialog;
import com.zalrevan.meitupublic.entity.TransObject;
import com.zalrevan.meitupublic.view.TitleView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 乘客评价页面
 *
 */
public class FinishedOrderActivity extends BaseActivity implements
		SharePoppup.ShareListener,View.OnClickListener, DriverInfoView.onPhoneCallClickListener,OKHTTPUtil.OKHTTPResponseListener{

	private PassengerOrderDetail orderDetails;
	private PassDriverInfo driverInfo;

	private TextView start_off_time;
	private TextView start_point;
	private TextView des_point;
	private TextView tripMoney;
	private TitleView myTitle = null;

	private TextView evaluation;

	private EditText myComment_edit;
	private TextView myComment;

	private RatingBar driverRateBar;
	private RatingBar myRateBar;

	private Button summit;
	/**
	 * Set only by the comment watcher and read by onClick to allow or refuse a submission.
	 */
	private Boolean canSummit = false;

	private Dialog dialog;

	@SuppressWarnings("unused")
	private Bundle bundle;

	private DriverInfoView driverInfoView;

	private ImageView moneyIcon;
	private SharePoppup popup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title setup builds the share popup, and the views must exist before initData writes
		// into them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_finished);
		intiTitleView();        //头部
		initView();
		initData();
	}

	 protected void shareToWx(String targetUrl) {
		  String mTitle = "Uhoo优惠券";
		  String mText = "Uhoo“专车优惠券”初次遇见，请多关照。";
		  // The same URL is used as the share image and as the link target.
		  UMImage image = new UMImage(this, targetUrl);
		  new ShareAction(FinishedOrderActivity.this)
		      .setPlatform(SHARE_MEDIA.WEIXIN)
		      .withMedia(image)
		       .withText(mText)
		       .withTitle(mTitle)
		       .withTargetUrl(targetUrl)
		       .share();
	}

	private void intiTitleView() {

		popup = new SharePoppup(this);
		popup.setShareListener(this);

		myTitle = (TitleView) findViewById(R.id.myTripTitle);
		myTitle.setRightTextColor(false);

		myTitle.setTitleClickListener(new TitleView.TitleClickListener() {

			@Override
			public void onClick(String id) {
				switch (id) {
				case "image_left":
					finish();
					break;
				}
			}
		});
	}

	private void initView() {
		driverInfoView = (DriverInfoView) findViewById(R.id.driver_info_finished);
		start_off_time = (TextView) findViewById(R.id.start_off_Time);

		View destination = findViewById(R.id.finish_addrInfo);
		start_point = (TextView) destination.findViewById(R.id.myTripAddr);
		des_point = (TextView) destination.findViewById(R.id.myTripDes);
		tripMoney = (TextView) findViewById(R.id.tripMoney);
		evaluation = (TextView) findViewById(R.id.evaluation);
		myComment_edit = (EditText) findViewById(R.id.mycomment_edit);
		// The watcher uses summit, which is assigned later in initView; that is fine because it
		// fires only after text changes.
		myComment_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@SuppressLint("ResourceAsColor")
			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text enables submission and darkens the button; clearing the text
				// turns it back.
				if (s.length() > 0 && !s.equals("")) {
					canSummit = true;
					summit.setBackgroundResource(R.color.dark_blue);

				} else {
					canSummit = false;
					summit.setBackgroundResource(R.color.blue);
				}

			}
		});
		myComment = (TextView) findViewById(R.id.mycomment);
		myRateBar = (RatingBar) findViewById(R.id.ratingBar_formine);
		driverRateBar = (RatingBar) findViewById(R.id.ratingBar_forDriver);
		summit = (Button) findViewById(R.id.summit_comment);
		summit.setOnClickListener(this);
		moneyIcon = (ImageView) findViewById(R.id.moneyicon);
		moneyIcon.setOnClickListener(this);
	}

	/**
	 * An unknown type gives an empty label, so the trip line then starts with a blank space.
	 */
	public String getOrderType(int status) {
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

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.summit_comment) {
			if (canSummit) {
				summitComment();
			} else {
				Tool.toast("请输入评价！");
			}
		} else if(v.getId() == R.id.moneyicon){
			popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
	}

	private void summitComment() {
		// The progress dialog is closed by the Handler on either a reply to 84 or its failure,
		// 340.
		dialog = Tool.showProgressDialog(this, "正在提交...");
		JSONObject json = new JSONObject();
		json.put("session_id", Tool.getValue("session_id"));
		json.put("sub_id", orderDetails.sub_id);
		// The rating is cut down to a whole star, so 3.5 becomes 3.
		json.put("star", (int) driverRateBar.getRating());
		Log.e("comment", "comment:"+myComment_edit.getText().toString());
		json.put("comment", myComment_edit.getText().toString());
		OKHTTPUtil.POST(84,
				"/meitu/v1/passenger/comment/order_comment?rd=", json.toJSONString(), this);
	}

	private void shareCoupon(){
		JSONObject json = new JSONObject();
		json.put("session_id", Tool.getValue("session_id"));
		json.put("sub_id", orderDetails.sub_id);
		// The reply to request 98 is treated by the Handler as the URL to share.
		OKHTTPUtil.POST(98,"/meitu/v1/passenger/coupon/gen_red_packet?rd=", json.toJSONString(), this);
	}

	/**
	 * Does nothing when no dialog was opened or it is already closed.
	 */
	protected void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void initData() {
		// Assumes the launching Intent carries extras with an "order_details" entry.
		bundle = getIntent().getExtras();
		orderDetails = (PassengerOrderDetail) bundle
				.getSerializable("order_details");
		driverInfo = orderDetails.driver_info;
		if (orderDetails.driver_info != null) {
			driverInfoView.initData(driverInfo);
		}
		// The call listener is set even without driver info; phoneCallClick checks for null
		// itself.
		driverInfoView.setPhoneCallListener(this);
		start_off_time.setText(getOrderType(orderDetails.order_type)+" "+TimeUtil.parseTime(orderDetails.start_off_time));
		start_point.setText(orderDetails.start_point);
		des_point.setText(orderDetails.dst_point);
		tripMoney.setVisibility(View.VISIBLE);
		tripMoney.setText(Tool.Twodecimal(orderDetails.price) + " 元");
		if (orderDetails.passenger_comment != null) {
			evaluation.setText(orderDetails.passenger_comment);
		}
		// A star count of 0 leaves the bar at its layout default.
		if (orderDetails.passenger_star != 0) {
			myRateBar.setRating(orderDetails.passenger_star);
		}

		// An existing driver_comment switches to read-only: the form hides and the rating bar
		// shows driver_star.
		if (orderDetails.driver_comment != null) {
			summit.setVisibility(View.GONE);
			myComment_edit.setVisibility(View.GONE);
			myComment.setVisibility(View.VISIBLE);

			myComment.setText(orderDetails.driver_comment);
			driverRateBar.setIsIndicator(true);
			driverRateBar.setRating(orderDetails.driver_star);
		}
	}

	@Override
	public void onSuccess(int requestId, TransObject object) {
		sendMsg(requestId, object.getData());
	}

	private void sendMsg(int requestId, Object object) {
		Message msg = new Message();
		msg.what = requestId;
		msg.obj = object;
		// The Handler is created while the activity is built on the main thread, so handleMessage
		// runs on the UI thread.
		handler.sendMessage(msg);
	}

	@Override
	public void onFail(int requestId, int code, String errorStr) {
		// failures are posted with the request id offset by 256
		sendMsg(requestId + 256, errorStr);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 84:// 提交评论结果
				dismiss();
				// The reply data to request 84 is shown as text, then the page locks into the same
				// read-only state initData uses.
				Tool.toast((String) msg.obj);
				summit.setVisibility(View.GONE);
				String comment = myComment_edit.getText().toString();
				driverRateBar.setIsIndicator(true);
				myComment_edit.setVisibility(View.GONE);
				myComment.setVisibility(View.VISIBLE);
				myComment.setText(comment);
				break;
			// 354 is a failed request 98: the popup closes and the error text is shown.
			case 354:
				popup.dismiss();
				Tool.toast((String) msg.obj);
				break;
			case 98: //生成礼包
				popup.dismiss();
				shareToWx((String)msg.obj);
				break;
			// 340 is a failed request 84. The page stays open with the typed comment.
			case 340:
				dismiss();
				Tool.toast((String)msg.obj);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onResume() {
		MeituApplication.getInstance().pushActivity(this);
		super.onResume();
	}

	@Override
	public void share() {
		// Called by the share popup; the actual share waits for the link returned by request 98.
		shareCoupon();
	}

	@Override
	public void phoneCallClick() {
		// Without driver info no dialog opens, only a toast.
		if(driverInfo != null){
			// TwoButtonDialog shows itself when constructed.
			new TwoButtonDialog(this, "呼叫司机", driverInfo.phone_num, "取消", "呼叫") {
				
				@Override
				public void confirm() {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ driverInfo.phone_num));
					startActivity(intent);
				}
				
				@Override
				public void cancel() {
				}
			};
		}else{
			Tool.toast("司机信息为空");
		}
		
	}

}
