// Stand-in for the support library v4 Fragment: the platform's own android.app.Fragment.
package android.support.v4.app;

/**
 * A fragment of a FragmentActivity; everything comes from the platform Fragment.
 */
public class Fragment extends android.app.Fragment {
}
