/*
 * Shows the passenger's red packets from request 85 in one of two modes set by the isWalletlist
 * extra. In the plain wallet view the points total is shown. In the picker, tapping a coupon asks
 * for confirmation and returns the coupon to the caller as the activity result. Data loads on each
 * resume, and the callback posts to WalletViewHandler, where 85 replaces the list and 185, the
 * failure id plus 100, shows the error. Pull-to-refresh is enabled only while the list sits at its
 * top.
 */
package com.zalrevan.Meitu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalrevan.Meitu.adapter.WalletAdapter;
import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.constant.MyConstant;
import com.zalrevan.Meitu.util.OKHTTPUtil;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.Meitu.view.TwoButtonDialog;
import com.zalrevan.meitupublic.entity.RedEnvelope;
import com.zalrevan.meitupublic.entity.TransObject;
import com.zalrevan.meitupublic.view.TitleView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyWalletActivity extends BaseActivity implements
		OKHTTPUtil.OKHTTPResponseListener {

	private ListView walletList;
	private WalletAdapter adapter;
	private WalletViewHandler handler;
	private List<RedEnvelope> list;
	/**
	 * Only getData assigns it, so it refers to the dialog of the latest load.
	 */
	private ProgressDialog dialog = null;
	private SwipeRefreshLayout refreshLayout;
	private TitleView titleView;
	private TextView wallet_point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		handler = new WalletViewHandler(this);
		initView();
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		titleView = (TitleView) findViewById(R.id.wallettitle);
		titleView.setTitleClickListener(new TitleView.TitleClickListener() {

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
		wallet_point = (TextView) super.findViewById(R.id.wallet_point);
		final Boolean isWalletlist = getIntent().getBooleanExtra("isWalletlist",
				false);
		// -255 is the value used when the caller sends no orderType; it is only passed on to the
		// adapter.
		int orderType = getIntent().getIntExtra("orderType", -255);
		walletList = (ListView) super.findViewById(R.id.triplist);
		list = new ArrayList<RedEnvelope>();
		adapter = new WalletAdapter(this, list, R.layout.item_wallet,
				isWalletlist, orderType);
		View emptyView = findViewById(R.id.empty);
		walletList.setAdapter(adapter);
		/* 选优惠券显示空白 */
		if (isWalletlist) {
			walletList.setEmptyView(emptyView);
			wallet_point.setText("您的积分为" + Tool.getintValue("intergral")
					+ "，可换取更多积分,敬请期待！");
		} else {
			// This runs in initView before any data arrives, so the list has no child rows yet and
			// the empty view is made visible.
			if (walletList.getChildCount() > 0
					&& walletList.getFirstVisiblePosition() == 0
					&& walletList.getChildAt(0).getTop() >= 0) {
				emptyView.setVisibility(View.INVISIBLE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
			titleView.setTitle("选择优惠券");
			wallet_point.setTextColor(getResources().getColor(
					R.color.walletRedBg));
			wallet_point.setGravity(Gravity.CENTER);
			wallet_point.setText("点击优惠券可选择优惠券!");
		}
		walletList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				/* 选优惠券页面跳转 */
				if (!isWalletlist) {
					new TwoButtonDialog(MyWalletActivity.this, "提示",
							"是否选择该优惠券", "取消", "确定") {
						@Override
						public void confirm() {
							Intent mintent = new Intent();
							Bundle coupon_Bundle = new Bundle();
							coupon_Bundle.putSerializable("coupon_details",
									list.get(position));
							coupon_Bundle.putInt("position", position);
							mintent.putExtras(coupon_Bundle);
							// RESULT_CODE carries the chosen coupon and its position. Cancel
							// returns RESULT_CANCEL and clears the stored coupon_id.
							setResult(MyConstant.RESULT_CODE, mintent);
							Tool.toast("选择优惠券成功");
							finish();
						}

						@Override
						public void cancel() {
							if (Tool.getValue("coupon_id") != null) {
								Tool.remove("coupon_id");
							}
							Intent mintent = new Intent();
							setResult(MyConstant.RESULT_CANCEL, mintent);
						}
					};
				}
			}
		});
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		// Refresh starts disabled; the scroll listener turns it on once the list is at its top.
		refreshLayout.setEnabled(false);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshLayout.setRefreshing(true);
				getData();
				// getData has just opened a new dialog, so this closes it at once and the refresh
				// spinner alone shows progress.
				dialog.dismiss();
			}
		});
		walletList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// firstVisibleItem is used as a child index, which points at the first child only
				// when it is 0, the one case the test accepts; a missing child view also counts as
				// being at the top.
				View firstView = view.getChildAt(firstVisibleItem);
				if (firstVisibleItem == 0
						&& (firstView == null || firstView.getTop() == 0)) {
					refreshLayout.setEnabled(true);
				} else {
					refreshLayout.setEnabled(false);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MeituApplication.getInstance().pushActivity(this);
		// Loading in onResume fetches the packets again each time the screen returns to the front.
		getData();
	}

	private void getData() {
		dialog = Tool.showProgressDialog(this, "正在加载数据");
		JSONObject json = new JSONObject();
		json.put("session_id", Tool.getValue("session_id"));
		OKHTTPUtil.POST(85, "/meitu/v1/passenger/coupon/red_packets?rd=",
				json.toJSONString(), this);
	}

	@Override
	public void onSuccess(int requestId, TransObject object) {
		sendHandler(requestId, object.getData());
	}

	/**
	 * Passing results through the handler moves the adapter update from the network callback to
	 * the thread that created the handler.
	 */
	private void sendHandler(int requestId, Object data) {
		Message msg = new Message();
		msg.what = requestId;
		msg.obj = data;
		handler.sendMessage(msg);
	}

	protected void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onFail(int requestId, int code, String errorStr) {
		// A failed 85 arrives as 185.
		sendHandler(requestId + 100, errorStr);
	}

	/**
	 * Static with a weak reference, so a pending message does not keep a destroyed activity alive;
	 * messages for a missing or finishing activity are dropped.
	 */
	private static class WalletViewHandler extends Handler {
		private WeakReference<MyWalletActivity> activity;

		public WalletViewHandler(MyWalletActivity act) {
			activity = new WeakReference<MyWalletActivity>(act);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MyWalletActivity act = activity.get();
			if (act == null || act.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 85:
				act.list.clear();
				act.list.addAll((List<RedEnvelope>) msg.obj);
				act.adapter.notifyDataSetChanged();
				act.refreshLayout.setRefreshing(false);
				act.dismiss();
				break;
			case 185:
				act.refreshLayout.setRefreshing(false);
				act.dismiss();
				Tool.toast((String) msg.obj);
				break;
			default:
				break;
			}
		}
	}
}
