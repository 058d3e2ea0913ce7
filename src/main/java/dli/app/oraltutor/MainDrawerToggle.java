/*
 * Drawer toggle for MainActivity that sets the action bar title to the app name while the drawer
 * is open, and to a title taken from the activity's user JSON once it closes; both events rebuild
 * the options menu.
 */
package dli.app.oraltutor;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class MainDrawerToggle extends ActionBarDrawerToggle {

	final MainActivity activity;

	MainDrawerToggle(MainActivity activity, Activity mActivity,
			DrawerLayout mDrawerLayout, int drawerImageRes, int openDrawerContentDescRes,
			int closeDrawerContentDescRes) {
		super(mActivity, mDrawerLayout, drawerImageRes, openDrawerContentDescRes,
				closeDrawerContentDescRes);
		this.activity = activity;
	}

	@Override
	public void onDrawerClosed(View view) {
		if (activity.user != null) {
			if (activity.user.has("name")) {
				activity.getSupportActionBar().setTitle(
						activity.user.optString("name", activity.getString(R.string.app_name)));
			}

			// realname is checked after name, so it wins when both keys exist; an empty realname
			// falls back to mail, e.g. name "a", realname "" and mail "m" give the title "m".
			if (activity.user.has("realname")) {
				if (activity.user.optString("realname", "name").equals("")) {
					activity.getSupportActionBar().setTitle(
							activity.user.optString("mail"));

				} else {
					activity.getSupportActionBar().setTitle(
							activity.user.optString("realname", "name"));
				}
			}

		}

		activity.supportInvalidateOptionsMenu();
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		activity.getSupportActionBar()
				.setTitle(activity.getString(R.string.app_name));
		activity.supportInvalidateOptionsMenu();
	}
}
