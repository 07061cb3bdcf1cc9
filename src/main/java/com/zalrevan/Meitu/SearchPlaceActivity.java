/*
 * Place search screen built on the Baidu map SDK suggestion search. Each change to non-empty text
 * sends the keyword to SuggestionSearch; the result listener then either fills the adapter or
 * shows the empty view. Tapping a suggestion returns its key, coordinates and city through
 * setResult with MyConstant.RESULT_CODE and closes the screen. The listener and the text watcher
 * use views and the adapter that are assigned later in onCreate, so none of them may be used
 * before initData has run.
 */
package com.zalrevan.Meitu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.zalrevan.Meitu.adapter.SearchPlaceAdapter;
import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.constant.MyConstant;
import com.zalrevan.meitupublic.view.MyEditText;

/**
 * @description 搜索页面
 *
 */
public class SearchPlaceActivity extends BaseActivity{
	
	
	private MyEditText editText;
	private ListView listView;
	private TextView noResult;
	
	//搜索建议adapter
	private SearchPlaceAdapter adapter;
	/**
	 * Created in initSuggestionSearch and released in onDestroy.
	 */
	private SuggestionSearch mSuggestionSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_search_place);
		 initSuggestionSearch();
		 initView();
		 setListener();
		 initData();
	}

	/**
	 *	初始化搜索建议 
	 */
	private void initSuggestionSearch() {
		mSuggestionSearch = SuggestionSearch.newInstance();
		OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
			public void onGetSuggestionResult(SuggestionResult res) {
				// A null result, or one without a suggestion list, hides the list and shows the
				// "no result" text. Any other result replaces the adapter's data.
				if (res == null || res.getAllSuggestions() == null) {
					noResult.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					noResult.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					adapter.setRes(res);
					adapter.notifyDataSetChanged();
				}
			}
		};
		mSuggestionSearch.setOnGetSuggestionResultListener(listener);
	}

	/**
	 *	初始化视图 
	 */
	private void initView() {
		editText = (MyEditText) findViewById(R.id.editPlate);
		listView = (ListView) findViewById(R.id.searchPlateList);
		noResult = (TextView) findViewById(R.id.emptyPlate);
	}

	/**
	 *	设置监听 
	 */
	private void setListener() {
		// Of the custom field's callbacks, search does nothing, clear empties the list and back
		// closes the screen.
		editText.setEditTextListener(new MyEditText.EditTextListener() {
			
			@Override
			public void search(String key) {
			}
			
			@Override
			public void clear() {
				adapter.setRes(null);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void back() {
				finish();
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke that leaves text sends a new request, and results come back
				// through the listener set in initSuggestionSearch. Clearing the field empties the
				// adapter without a request.
				if (!TextUtils.isEmpty(editText.getText().toString())) {
					mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(editText.getText().toString()).city(""));
				}else {
					adapter.setRes(null);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 *	初始化数据 
	 */
	private void initData() {
		// The adapter starts with no data; setRes fills it later.
		if (adapter == null) {
			adapter = new SearchPlaceAdapter(this, null);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				SuggestionResult.SuggestionInfo info= (SuggestionResult.SuggestionInfo) adapter.getItem(position);
				String city = info.city;
				LatLng ptLatLng = info.pt;
				// Latitude and longitude stay 0 when the suggestion has no point, so the caller
				// receives 0,0 for such entries.
				double latitude = 0,longitude = 0;
				if(ptLatLng!=null){
					latitude = ptLatLng.latitude;
					longitude = ptLatLng.longitude;
				}
				intent.putExtra(MyConstant.CHOOSE_PLACE, info.key);
				intent.putExtra(MyConstant.LATITUDE, latitude);
				intent.putExtra(MyConstant.LONGITUDE, longitude);
				intent.putExtra(MyConstant.SELECT_CITY, city);
				setResult(MyConstant.RESULT_CODE, intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the SuggestionSearch instance made in initSuggestionSearch.
		mSuggestionSearch.destroy();
		MeituApplication.getInstance().popActivity(this);
	}

	@Override
	protected void onResume() {
		MeituApplication.getInstance().pushActivity(this);
		super.onResume();
	}

}
