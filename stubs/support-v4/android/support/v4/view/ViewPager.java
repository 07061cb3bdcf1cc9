// Stand-in for the support library v4 ViewPager: a frame showing the adapter's fragment of the current page.
package android.support.v4.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Shows one page at a time; setCurrentItem or a horizontal swipe changes page and tells the
 * page change listeners.
 */
public class ViewPager extends FrameLayout {

	/** Told when another page is selected. */
	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private FragmentPagerAdapter mAdapter;
	private int mCurItem;
	private final List<OnPageChangeListener> mListeners = new ArrayList<OnPageChangeListener>();
	private final int mTouchSlop;
	private float mDownX, mDownY;

	public ViewPager(Context context) {
		this(context, null);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(FragmentPagerAdapter adapter) {
		mAdapter = adapter;
		mCurItem = 0;
		if (adapter != null && adapter.getCount() > 0) {
			adapter.showItem(this, mCurItem);
		}
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		mListeners.add(listener);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		if (mAdapter == null || item < 0 || item >= mAdapter.getCount() || item == mCurItem) {
			return;
		}
		mCurItem = item;
		mAdapter.showItem(this, item);
		for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(mListeners)) {
			l.onPageSelected(item);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				// A swipe to the left shows the next page, to the right the previous one.
				setCurrentItem(mCurItem + (dx < 0 ? 1 : -1), true);
			}
			break;
		}
		return true;
	}
}
