// Stand-in for the support library v4 SwipeRefreshLayout: pull down on a list at its top to refresh.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds one scrolling child; a downward pull while the child is at its top calls
 * OnRefreshListener.onRefresh. A small spinner shows while refreshing.
 */
public class SwipeRefreshLayout extends FrameLayout {

	/** Told when the user pulled to refresh. */
	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener mListener;
	private boolean mRefreshing;
	private final ProgressBar mSpinner;
	private final int mTouchSlop;
	private final float mTriggerDistance;
	private float mDownX, mDownY;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = 64 * context.getResources().getDisplayMetrics().density;
		mSpinner = new ProgressBar(context);
		mSpinner.setVisibility(View.GONE);
		addView(mSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		mSpinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		mSpinner.bringToFront();
	}

	/** The list this layout holds: its child other than the spinner. */
	private View getTarget() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != mSpinner) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private boolean canPull() {
		View target = getTarget();
		return isEnabled() && !mRefreshing && (target == null || !target.canScrollVertically(-1));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			return canPull() && dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX);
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
			if (canPull() && ev.getY() - mDownY > mTriggerDistance) {
				setRefreshing(true);
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
			break;
		}
		return true;
	}
}
