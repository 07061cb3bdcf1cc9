/*
 * Shows a pull-to-refresh list of comments loaded from the server, in one of two item layouts
 * chosen by the "isForMine" argument. onCreateView builds the list and then calls getData, which
 * posts a JSON request with request code 83. The result comes back through onSuccess or onFail,
 * and both pass it to ViewHandler as a Message, so the list and views are changed in handleMessage
 * on the thread that created the handler. A success replaces the list contents and refreshes the
 * adapter; a failure shows the error text. Both outcomes stop the swipe spinner and close the
 * progress dialog that getData stored in a field.
 */
package com.zalrevan.Meitu.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zalrevan.Meitu.R;
import com.zalrevan.Meitu.adapter.Pass_CommentAdapter;
import com.zalrevan.Meitu.util.OKHTTPUtil;
import com.zalrevan.Meitu.util.Tool;
import com.zalrevan.meitupublic.entity.Pass_Comment;
import com.zalrevan.meitupublic.entity.TransObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, OKHTTPUtil.OKHTTPResponseListener {

	private SwipeRefreshLayout refreshLayout;
	private ListView commentList;
	private List<Pass_Comment> list;
	private Pass_CommentAdapter adapter;
	/**
	 * Decides both the item layout and the comment_type that getData sends; setForMine keeps it in
	 * step with itemLayout.
	 */
	private boolean isForMine = true;
	private int itemLayout = R.layout.item_commentformine;
	/**
	 * Created in onCreateView before getData runs, so a response always has a handler to post to.
	 */
	private ViewHandler handler;
	/**
	 * Holds the progress dialog from the latest getData call; each call replaces it.
	 */
	private ProgressDialog dialog = null;
	
	/**
	 * initListView calls this with the "isForMine" argument, which overrides any earlier call made
	 * before the view was created.
	 */
	public void setForMine(boolean isForMine) {
		this.isForMine = isForMine;
		if (isForMine) {
			itemLayout = R.layout.item_commentformine;
		} else {
			itemLayout = R.layout.item_commentfordriver;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_refreshlistview, container, false);
		handler = new ViewHandler(this);
		initListView(view);
		getData();
		return view;
	}

	private void initListView(View view) {
		// Reads "isForMine" (default true) before the adapter is built, because the adapter takes
		// itemLayout once at construction. getArguments() must not be null.
		setForMine(getArguments().getBoolean("isForMine",true));
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshListener(this);
		commentList = (ListView) view.findViewById(R.id.triplist);
		// The adapter shares this list, and handleMessage changes it in place before calling
		// notifyDataSetChanged, so the field must not be reassigned.
		list = new ArrayList<Pass_Comment>();
		adapter = new Pass_CommentAdapter(getActivity(), list,itemLayout);
		View emptyView = view.findViewById(R.id.empty);
		commentList.setEmptyView(emptyView);
		commentList.setAdapter(adapter);
		// Enables swipe-to-refresh only while the list is scrolled to its very top, so pulling
		// down in the middle of the list scrolls it instead of refreshing.
		commentList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				View firstView = view.getChildAt(firstVisibleItem);
				// A null child, as with an empty list, still counts as being at the top.
				if ((firstVisibleItem == 0) && (firstView == null || firstView.getTop() == 0)) {
					refreshLayout.setEnabled(true);
				} else {
					refreshLayout.setEnabled(false);
				}
			}
		});
	}

	/**
	 * Sends comment_type 1 when isForMine is true and 2 otherwise, together with the stored
	 * session_id; 83 is the request code that returns in onSuccess or onFail.
	 */
	private void getData() {
		dialog = Tool.showProgressDialog(getActivity(), "正在加载数据");
		JSONObject json = new JSONObject();
		json.put("session_id", Tool.getValue("session_id"));
		int comment_type = 1;
		if(!isForMine){
			comment_type = 2;
		}
		json.put("comment_type",comment_type);
		OKHTTPUtil.POST(83, "/meitu/v1/passenger/comment/comment_lists?rd=",json.toJSONString(), this);
	}

	/**
	 * Runs the same request again; handleMessage stops the swipe spinner whether the request
	 * succeeds or fails.
	 */
	@Override
	public void onRefresh() {
		getData();
		dialog.dismiss();
	}

	@Override
	public void onSuccess(int requestCode, TransObject object) {
		// handleMessage casts the payload of request 83 to List<Pass_Comment>.
		sendHandler(requestCode, object.getData());
	}

	/**
	 * The request code becomes msg.what so that handleMessage can switch on it.
	 */
	private void sendHandler(int what, Object data) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = data;
		handler.sendMessage(msg);
	}

	@Override
	public void onFail(int requestCode, int code, String errorStr) {
		// Adds 100 to the request code, so a failed request 83 arrives as 183 with the error text
		// as obj; the numeric code is dropped.
		sendHandler(requestCode + 100, errorStr);
	}

	/**
	 * Holds the fragment through a weak reference, so a pending message does not keep a destroyed
	 * fragment alive.
	 */
	private static class ViewHandler extends Handler {

		private WeakReference<CommentFragment> activity;

		public ViewHandler(CommentFragment act) {
			activity = new WeakReference<CommentFragment>(act);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CommentFragment act = activity.get();
			// Drops results that arrive after the fragment is gone or detached, or its activity is
			// finishing.
			if (act == null || act.getActivity() == null || act.getActivity().isFinishing()) {
				return;
			}
			// Any what value other than 83 or 183 is ignored.
			switch (msg.what) {
			case 183:
				act.refreshLayout.setRefreshing(false);
				act.dismiss();
				Tool.toast((String) msg.obj);
				break;
			case 83:
				// Clearing before addAll makes a refresh replace the list rather than add to it.
				act.list.clear();
				act.list.addAll((List<Pass_Comment>) msg.obj);
				// Stops the swipe spinner, as the failure branch does too.
				act.refreshLayout.setRefreshing(false);
				act.dismiss();
				act.adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Does nothing when no dialog exists or it is already closed, so both handler branches can
	 * call it.
	 */
	protected void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
