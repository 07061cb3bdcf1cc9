/*
 * Lists the passenger's trips from request 81 and lets the user delete orders with status 6 or 7
 * in an edit mode. Both network callbacks post to ViewHandler, which runs on the main thread.
 * Failures arrive as the request id plus 100, so 181 and 182 are the error paths of 81 and 82.
 * isEdit picks both the adapter shown and what a tap does. Outside edit mode a tap opens a screen
 * chosen by the order's status; inside it a tap toggles the row into delList and positionList,
 * which deleteOrder and case 82 then consume. The list reloads on each start, on pull-to-refresh,
 * on leaving edit mode and on a cancel_order push.
 */
package com.zalrevan.Meitu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalrevan.Meitu.adapter.MyTripAdapter;
import com.zalrevan.Meitu.adapter.MyTripEditAdapter;
import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.entity.PassengerOrderDetail;
import com.zalrevan.Meitu.listener.OrderStatusChangeReceiver;
import com.zalrevan.Meitu.util.OKHTTPUtil;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.meitupublic.entity.TransObject;
import com.zalrevan.meitupublic.view.TitleView;
import com.ypy.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class MyTripActivity extends BaseActivity implements
		OKHTTPUtil.OKHTTPResponseListener, OrderStatusChangeReceiver.onOrderStatusChangelistener {
	private TitleView tripTitle;
	private ListView tripList;
	/**
	 * The sub_id values of the rows selected in edit mode, kept in step with positionList;
	 * delListToString joins them for the delete request.
	 */
	private LinkedList<String> delList;
	private MyTripAdapter tripAdapter;
	/**
	 * Every order from the last load, backing tripAdapter; editList holds the subset with status 6
	 * or 7 and backs editAdapter.
	 */
	private List<PassengerOrderDetail> list;
	/**
	 * Static, so every instance shares it, and the handler's final dismiss acts on whichever
	 * dialog was opened last.
	 */
	private static ProgressDialog dialog = null;
	private boolean isEdit = false;
	/**
	 * Outside edit mode, true means at least one status 6 or 7 order exists, which lets the right
	 * title text enter edit mode; inside it, true means at least one row is selected, which lets
	 * that text send the delete.
	 */
	private boolean canBeDeleted = false;
	private ViewHandler handler;
	private SwipeRefreshLayout refreshLayout;
	private OrderStatusChangeReceiver receiver = new OrderStatusChangeReceiver();
	private MyTripEditAdapter editAdapter;
	private List<PassengerOrderDetail> editList;
	/**
	 * Positions in editList of the selected rows; case 82 uses them to find which entries to drop
	 * after a successful delete.
	 */
	private LinkedList<Integer> positionList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytrip);
		// Registration lets onEventMainThread receive push bundles; onDestroy undoes it.
		EventBus.getDefault().register(this);
		handler = new ViewHandler(this);
		receiver.setListener(this);
		initTitleView();
		initListView();
		// The dialog opened here is dismissed when the load started by onStart answers.
		dialog = Tool.showProgressDialog(this, "正在获取我的行程信息，请稍后...");
	}

	/**
	 * Requests the order records as request 81; the reply reaches ViewHandler case 81, or case 181
	 * on failure, and either one stops the refresh spinner.
	 */
	private void getData() {
		refreshLayout.setRefreshing(true);
		JSONObject json = new JSONObject();
		json.put("session_id", Tool.getValue("session_id"));
		OKHTTPUtil.POST(81, "/meitu/v1/passenger/order/record_lists?rd=",
				json.toJSONString(), this);
	}

	private void initListView() {
		delList = new LinkedList<String>();
		positionList = new LinkedList<Integer>();
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshLayout.setRefreshing(true);
				getData();
			}
		});
		tripList = (ListView) findViewById(R.id.triplist);
		list = new LinkedList<PassengerOrderDetail>();
		editList = new LinkedList<PassengerOrderDetail>();
		tripAdapter = new MyTripAdapter(this, list, R.layout.item_trip);
		editAdapter = new MyTripEditAdapter(this, editList,
				R.layout.item_mytrip_edit);
		editAdapter.setSelectedList(positionList);

		tripList.setAdapter(tripAdapter);
		tripList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In edit mode the tap toggles selection on the row view itself and mirrors it in
				// the two lists, so the first selection enables delete and removing the last one
				// disables it.
				if (isEdit) {
					View selectItem = view.findViewById(R.id.item_Trip);
					selectItem.setSelected(!selectItem.isSelected());
					ImageView delIcon = (ImageView) view
							.findViewById(R.id.tripDelIcon);
					delIcon.setSelected(selectItem.isSelected());

					if (selectItem.isSelected()) {
						delList.add(editList.get(position).sub_id);
						positionList.add(position);
						if (positionList.size() == 1) {
							canBeDeleted = true;
							tripTitle.setRightTextColor(true);
						}

					} else {
						delList.remove(editList.get(position).sub_id);
						// The Integer cast makes remove match by value rather than by index: for
						// position 3 it removes the entry 3, not the fourth entry.
						positionList.remove((Integer) position);
						if (delList.size() == 0 || positionList.size() == 0) {
							canBeDeleted = false;
							tripTitle.setRightTextColor(false);
						}
					}
				} else {
					Intent intent = null;
					Bundle bundle = new Bundle();

					// The order status chooses the screen; status 3 sends no position, status 4
					// passes its fields as separate extras instead of the bundle, and a status
					// outside 1 to 7 leaves intent null, so nothing opens.
					switch (list.get(position).getOrder_status()) {
					case 1:
						intent = new Intent(MyTripActivity.this,
								WaitToBeReceivedActivity.class);
						bundle.putSerializable("order_details", list
								.get(position));
						bundle.putInt("position", position);
						break;
					case 2:
						Log.e("status_order",
								"status"
										+ list.get(position).getOrder_status());
						intent = new Intent(MyTripActivity.this,
								UnpickedActivity.class);
						bundle.putSerializable("order_details", list
								.get(position));
						bundle.putInt("position", position);
						break;
					case 3:
						intent = new Intent(MyTripActivity.this,
								WaitToPickActivity.class);
						bundle.putSerializable("order_details", list
								.get(position));
						break;
					case 4:
						intent = new Intent(MyTripActivity.this,
								DrivingActivity.class);
						intent.putExtra("dst_point", list.get(position).dst_point);
						intent.putExtra("master_id", list.get(position).master_id);
						intent.putExtra("price", list.get(position).price);
						intent.putExtra("order_type", list.get(position).order_type);
						// coordinates holds the longitude at index 0 and the latitude at index 1.
						intent.putExtra("arrive_latitude", list.get(position).arrive_location.coordinates[1]);
						intent.putExtra("arrive_longitude", list.get(position).arrive_location.coordinates[0]);
						break;
					case 5:
						 intent = new Intent(MyTripActivity.this,
						 UnpaidActivity.class);
						 bundle.putSerializable("order_details", list.get(position));
						 bundle.putInt("position",position);
						break;
					case 6:
						intent = new Intent(MyTripActivity.this,
								FinishedOrderActivity.class);
						bundle.putSerializable("order_details", list
								.get(position));
						bundle.putInt("position", position);
						break;
					case 7:
						intent = new Intent(MyTripActivity.this,
								ClosedOrderActivity.class);
						bundle.putSerializable("order_details", list
								.get(position));
						bundle.putInt("position", position);
						break;
					}
					if(intent != null){
						intent.putExtras(bundle);
					startActivity(intent);}

				}

			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The list is fetched again each time the screen becomes visible, such as after coming
		// back from a detail screen.
		getData();
	}

	/**
	 * 点击事件
	 */
	private void initTitleView() {
		tripTitle = (TitleView) findViewById(R.id.myTripTitle);
		tripTitle.setRightTextColor(false);
		if (!canBeDeleted) {
			tripTitle.setRightTextColor(false);
		}
		tripTitle.setTitleClickListener(new TitleView.TitleClickListener() {
			@Override
			public void onClick(String action) {
				// image_left leaves edit mode if it is active, discarding the selection and
				// reloading, and otherwise closes the screen; text_right enters edit mode or,
				// inside it, deletes the selection, each only while canBeDeleted is set.
				switch (action) {
				case "image_left":
					if (isEdit) {
						isEdit = false;
						positionList.clear();
						delList.clear();
						tripTitle.setTextRight(R.string.edit);
						tripList.setAdapter(tripAdapter);
						getData();
					} else {
						finish();
					}
					break;
				case "text_right":
					if (isEdit) {
						if (canBeDeleted) {
							canBeDeleted = false;
							tripTitle.setRightTextColor(canBeDeleted);
							// deleteOrder builds the sub_id string before delList is cleared,
							// while positionList is kept for case 82.
							deleteOrder();
							delList.clear();
						}
					} else {
						if (canBeDeleted) {
							canBeDeleted = false;
							tripTitle.setRightTextColor(canBeDeleted);
							isEdit = true;
							tripTitle.setTextRight(R.string.delete);
							// canBeDeleted was just reset, so delete stays disabled until a row is
							// selected.
							tripList.setAdapter(editAdapter);
							editAdapter.notifyDataSetChanged();
						}

					}
					break;
				default:
					break;
				}
			}

		});
	}

	/**
	 * Joins delList with commas, e.g. ["a", "b", "c"] gives "a,b,c"; an empty delList returns
	 * null.
	 */
	private String delListToString() {
		String sub_idList = null;
		for (String subId : delList) {
			if (sub_idList == null) {
				sub_idList = subId;
			} else {
				sub_idList += "," + subId;
			}
		}
		return sub_idList;
	}

	/**
	 * Sends the selected sub_ids as request 82; success reaches case 82 and failure reaches case
	 * 182.
	 */
	private void deleteOrder() {
		dialog = Tool.showProgressDialog(this, "正在删除");
		JSONObject json = new JSONObject();
		json.put("session_id", Tool.getValue("session_id"));
		json.put("sub_id", delListToString());
		OKHTTPUtil.POST(82, "/meitu/v1/passenger/order/delete_order?rd=",
				json.toJSONString(), this);

	}

	@Override
	public void onSuccess(int requestId, TransObject object) {
		sendMsg(requestId, object.getData());
	}

	private void sendMsg(int requestId, Object object) {
		Message msg = new Message();
		msg.what = requestId;
		msg.obj = object;
		handler.sendMessage(msg);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onFail(int requestId, int code, String errorStr) {
		// Adding 100 keeps failures apart from successes in the one handler: a failed 81 arrives
		// as 181.
		sendMsg(requestId + 100, errorStr);
	}

	/**
	 * Static with a weak reference, so a pending message does not keep a destroyed activity alive;
	 * messages for a missing or finishing activity are dropped.
	 */
	private static class ViewHandler extends Handler {

		private WeakReference<MyTripActivity> activity;

		public ViewHandler(MyTripActivity act) {
			activity = new WeakReference<MyTripActivity>(act);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MyTripActivity act = activity.get();
			if (act == null || act.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 81:
				act.editList.clear();
				// Only status 6 or 7 orders go into editList, and finding one enables the right
				// title text.
				for (PassengerOrderDetail d : (List<PassengerOrderDetail>) msg.obj) {
					if (d.getOrder_status() == 6 || d.getOrder_status() == 7) {
						act.canBeDeleted = true;
						act.tripTitle.setRightTextColor(act.canBeDeleted);
						act.editList.add(d);

					}
				}
				// A reload in edit mode drops the selection, whose positions no longer match the
				// rebuilt edit list, so delete stays off until a new selection.
				if (act.isEdit) {
					act.positionList.clear();
					act.delList.clear();
					act.canBeDeleted = false;
					act.tripTitle.setRightTextColor(false);
				}
				act.list.clear();
				act.list.addAll((List<PassengerOrderDetail>) msg.obj);
				act.refreshLayout.setRefreshing(false);
				act.dismiss();
				act.tripAdapter.notifyDataSetChanged();
				act.editAdapter.notifyDataSetChanged();
				break;
			case 82:
				Tool.toast((String) msg.obj);
				// Entries are gathered by position first and then removed by identity, so removing
				// one cannot shift the positions of the others: with positions 0 and 2, both items
				// are picked before either leaves the list.
				List<PassengerOrderDetail> selectList = new LinkedList<PassengerOrderDetail>();
				for (int position : act.positionList) {
					selectList.add(act.editList.get(position));
				}
				act.positionList.clear();
				act.editList.removeAll(selectList);
				act.tripTitle.setRightTextColor(false);
				act.canBeDeleted = false;
				// Switching to the other adapter and back to editAdapter makes the list discard
				// its current row views, whose selected state was set directly in the click
				// listener.
				act.tripList.setAdapter(act.tripAdapter);
				act.tripList.setAdapter(act.editAdapter);
				selectList.clear();
				act.editAdapter.notifyDataSetChanged();
				act.dismiss();
				break;
			case 181:
				act.refreshLayout.setRefreshing(false);
				act.dismiss();
				Tool.toast((String) msg.obj);
				break;
			case 182:
				// The failed delete emptied delList, so the selection starts over.
				act.positionList.clear();
				act.editAdapter.notifyDataSetChanged();
				act.dismiss();
				Tool.toast((String) msg.obj);
				break;

			default:
				break;
			}
			MyTripActivity.dialog.dismiss();

		}
	}

	protected void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void statusChange(int position, int order_status) {
		list.get(position).setOrder_status(order_status);
		tripAdapter.notifyDataSetChanged();
		 getEditList();
	}

	/**
	 * Rebuilds editList from list with the same status 6 or 7 filter as case 81; it sets
	 * canBeDeleted when it finds such an order but never clears it.
	 */
	public void getEditList() {
		editList.clear();
		for (PassengerOrderDetail d : list) {
			if (d.getOrder_status() == 6 || d.getOrder_status() == 7) {
				canBeDeleted = true;
				tripTitle.setRightTextColor(canBeDeleted);
				editList.add(d);
			}
		}
		editAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		MeituApplication.getInstance().pushActivity(this);
		super.onResume();
	}

	/**
	 * EventBus delivers push bundles here on the main thread; only the cancel_order content type
	 * acts, by reloading the list.
	 */
	public void onEventMainThread(Bundle bundle) {
		String type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);

		String info = bundle.getString(JPushInterface.EXTRA_EXTRA);
		JSONObject jsonObject = (JSONObject) JSON.parse(info);
		jsonObject.getJSONObject("extras");

		switch (type) {
		case "cancel_order":
			refreshLayout.setRefreshing(true);
			getData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		MeituApplication.getInstance().popActivity(this);
		// The shared dialog is released only while it is this instance's own.
		if (dialog != null && dialog.getOwnerActivity() == this) {
			dialog = null;
		}

	}

}
