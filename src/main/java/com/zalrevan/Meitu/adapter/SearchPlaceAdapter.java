/*
 * Adapts the current Baidu map suggestion result to a list of place rows. Each row shows the
 * suggestion key and, when available, its city and district. setRes swaps in a new result without
 * notifying the list, so the caller has to trigger the refresh.
 */
package com.zalrevan.Meitu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.zalrevan.Meitu.R;

public class SearchPlaceAdapter extends BaseAdapter {

	private Context context;
	private SuggestionResult res;

	public SearchPlaceAdapter(Context context, SuggestionResult res) {
		this.context = context;
		this.res = res;
	}

	public void setRes(SuggestionResult res) {
		this.res = res;
	}

	@Override
	public int getCount() {
		// A null result counts as an empty list, so getItem and getView, which dereference res,
		// are reached only while a result is set.
		return res != null ? res.getAllSuggestions().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return res.getAllSuggestions().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the row id, so ids are not stable across result swaps.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row view and inflates the layout only when none is supplied.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_search_addr, null);
		}
		TextView place = (TextView) convertView.findViewById(R.id.searchOrderAddr);
		TextView city = (TextView) convertView.findViewById(R.id.tv_search_city);
		place.setText(res.getAllSuggestions().get(position).key);
		// The city line appears only when both city and district are non-null, joined by a space.
		// Otherwise it is set to GONE; both branches set visibility, so a recycled row never keeps
		// an earlier state.
		if (res.getAllSuggestions().get(position).city != null
				&& res.getAllSuggestions().get(position).district != null) {
			city.setText(res.getAllSuggestions().get(position).city + " "
					+ res.getAllSuggestions().get(position).district);
			city.setVisibility(View.VISIBLE);
		} else {
			city.setVisibility(View.GONE);
		}

		return convertView;
	}

}
