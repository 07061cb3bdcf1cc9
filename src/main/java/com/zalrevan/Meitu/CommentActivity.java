/*
 * Shows a two-tab comment screen: a ViewPager with two CommentFragment pages, kept in step with
 * two tab views. Tab taps and page swipes both go through changeTab, which moves the selected tab
 * and the pager position together, so the two cannot drift apart.
 */
package com.zalrevan.Meitu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrevan.Meitu.app.MeituApplication;
import com.zalrevan.Meitu.fragment.CommentFragment;

public class CommentActivity extends BaseFragmentActivity {
	
	/**
	 * Index 0 is the comments-for-me tab and index 1 the my-comments tab; the array length also
	 * sets the pager's page count.
	 */
	private LinearLayout[] commentTab = new LinearLayout[2];
	private ViewPager viewPager;
	/**
	 * The index of the tab currently marked selected; it starts at the first tab.
	 */
	private int pos = 0;
	/**
	 * Holds each page's fragment once it has been created, so every page is built only once.
	 */
	private CommentFragment[] commentFrag = new CommentFragment[2];

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.public_commentview);
		
		initTab();
		initViewPager();
		
	}
	private void initTab() {
		commentTab[0] = (LinearLayout) super.findViewById(R.id.forMyComment);
		commentTab[1] = (LinearLayout) super.findViewById(R.id.myComment);
		commentTab[pos].setSelected(true);
	}
	
	private void initViewPager() {
		viewPager = (ViewPager) super.findViewById(R.id.viewPager);
		viewPager.setAdapter(new FragmentPagerAdapter(super.getSupportFragmentManager()){
			@Override
			public int getCount() {
				return commentTab.length;
			}

			@Override
			public Fragment getItem(int arg0) {
				// Builds a page's fragment on first request; isForMine is true only for page 0.
				if (arg0>=0 && arg0<commentTab.length) {
					if (commentFrag[arg0]==null) {
						commentFrag[arg0] = new CommentFragment();
						Bundle args = new Bundle();
						args.putBoolean("isForMine", arg0==0);
						commentFrag[arg0].setArguments(args);
					}
					return commentFrag[arg0];
				}

				return null;
			}
			

		});
		
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// ViewPager does not fire onPageSelected again when it is set to the page it is
				// already on, so calling changeTab from here does not loop.
				changeTab(arg0);
			}
			
		});
		
	}

	public void click(View v){
		// -1 marks a view that is not a tab, and the bounds check below then ignores the tap.
		int index = -1;
		
		switch (v.getId()) {
		case R.id.forMyComment:
			index = 0;
			break;
		case R.id.myComment:
			index = 1;
			break;
		}
		
		if (index>-1 && index<commentTab.length) {
			changeTab(index);
		}
	}
	
	private void changeTab(int index) {
		// The old tab is deselected before the new one is selected, so tapping the current tab
		// still leaves it selected.
		commentTab[pos].setSelected(false);
		commentTab[index].setSelected(true);
		pos = index;
		viewPager.setCurrentItem(index, false);
	}
	
	@Override
	protected void onResume() {
		MeituApplication.getInstance().pushActivity(this);
		super.onResume();
	}
}
