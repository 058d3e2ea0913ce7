// Stand-in for appcompat-v7's ActionBarActivity (not served as a jar): the support calls hand on to the
// platform action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

    /**
     * Returns the platform ActionBar, while appcompat's method returns its own support ActionBar
     * class.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }
}
