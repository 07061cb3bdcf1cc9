// Stand-in for the support library v4 FragmentManager: a wrapper over android.app.FragmentManager.
package android.support.v4.app;

/**
 * Support fragment manager handed to FragmentPagerAdapter; it works through the platform manager.
 */
public class FragmentManager {

	final android.app.FragmentManager platform;

	FragmentManager(android.app.FragmentManager platform) {
		this.platform = platform;
	}
}
