// Stand-in for the support library v4 FragmentPagerAdapter: pages are fragments added to the pager.
package android.support.v4.app;

import android.app.FragmentTransaction;
import android.view.ViewGroup;

/**
 * Supplies one fragment per page; the pager asks it to show a page, which adds that page's
 * fragment (and its neighbours, like the pager's off-screen page) to the pager and hides the others.
 */
public abstract class FragmentPagerAdapter {

	private final FragmentManager mFragmentManager;

	public FragmentPagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	public abstract int getCount();

	public abstract Fragment getItem(int position);

	/** Shows the page at position inside container (the pager, which needs an id). */
	public void showItem(ViewGroup container, int position) {
		android.app.FragmentManager fm = mFragmentManager.platform;
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < getCount(); i++) {
			String tag = "android:switcher:" + container.getId() + ":" + i;
			android.app.Fragment f = fm.findFragmentByTag(tag);
			if (f == null && Math.abs(i - position) <= 1) {
				f = getItem(i);
				ft.add(container.getId(), f, tag);
			}
			if (f == null) {
				continue;
			}
			if (i == position) {
				ft.show(f);
			} else {
				ft.hide(f);
			}
		}
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
	}
}
