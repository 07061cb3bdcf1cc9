// Stand-in for the support library v4 FragmentActivity: a platform Activity with getSupportFragmentManager().
package android.support.v4.app;

import android.app.Activity;

/**
 * Activity whose support fragment manager wraps the platform fragment manager.
 */
public class FragmentActivity extends Activity {

	private FragmentManager supportFragmentManager;

	public FragmentManager getSupportFragmentManager() {
		if (supportFragmentManager == null) {
			supportFragmentManager = new FragmentManager(getFragmentManager());
		}
		return supportFragmentManager;
	}
}
