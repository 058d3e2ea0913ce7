/*
 * Builds a navigation drawer from two parallel lists and opens the chosen screen in the content
 * frame or as a new activity. It also keeps the title and the login state in step with the shared
 * models. Operation data arrives through setOperationData, after addExcerpt registers the
 * activity. Until then, showUser and checkAccounts do nothing. The user and accounts listeners are
 * attached only between onResume and onPause, so each resume calls both checks again. When the
 * accounts store is loaded and holds no account, the screen hands over to UserLogin and finishes.
 */
package dli.app.oraltutor;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import dli.app.oraltutor.adapter.DrawerAdapter;
import dli.app.view.notify.ImageToast;
import dli.controller.IExcerpt;
import dli.model.AccountsData;
import dli.model.DrupalUserData;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The main screen: the drawer opens the app's screens, the title shows the logged-in user.
 */
public class MainActivity extends ActionBarActivity implements IExcerpt {
	/**
	 * Stays null until setOperationData runs, and every use of it here is guarded by that.
	 */
	IOperationData op;
	/**
	 * Filled by showUser from DrupalUserData, and null before the operation data arrives.
	 */
	JSONObject user;
	DrawerLayout drawerLayout;
	ListView drawerList;
	MainDrawerToggle drawerToggle;
	DrawerAdapter drawerAdapter;
	/**
	 * rows holds the display maps handed to DrawerAdapter, and rowScreens holds the screen for
	 * each row. Index i of both lists is the same drawer row, and only addRow appends, so the two
	 * stay aligned.
	 */
	private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
	private ArrayList<Class<?>> rowScreens = new ArrayList<Class<?>>();

	/**
	 * The drawer's rows: type ("0" is a group header), name, icon, and the screen a tap opens
	 * (a Fragment is swapped into the content frame, an Activity is started). New screens add their row here.
	 */
	private void addRows() {
		// The header row has icon 0 and no screen, so openRow ignores a tap on it.
		addRow("0", getString(R.string.app_name), 0, null);
		addRow("1", getString(R.string.menu_wall), R.drawable.ic_content, MsgListFragment.class);
		addRow("1", getString(R.string.menu_accounts), R.drawable.user, UserAccount.class);
		addRow("1", getString(R.string.menu_notice), R.drawable.ic_push, NoticeActivity.class);
		addRow("1", getString(R.string.menu_homework), R.drawable.ic_assign, HomewrokActivity.class);
		addRow("1", getString(R.string.filter_contactbook), R.drawable.filter_contactbook, ContactBookActivity.class);
		addRow("1", getString(R.string.menu_filter), R.drawable.ic_school, CardFilterActivity.class);
		addRow("1", getString(R.string.filter_official), R.drawable.ic_offical, OfficialFragment.class);
		addRow("1", getString(R.string.menu_about), R.drawable.ic_launcher, AboutMeFragment.class);
		addRow("1", getString(R.string.menu_guide), R.drawable.ic_default, GuideActivity.class);
		addRow("1", getString(R.string.menu_classroom), R.drawable.ic_attend, ClassroomActivity.class);
	}

	private void addRow(String type, String name, int img, Class<?> screen) {
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("type", type);
		row.put("name", name);
		// The maps hold only strings, so the resource id is stored as its decimal text, and icon 0
		// becomes "" to mean no icon.
		row.put("img", img != 0 ? String.valueOf(img) : "");
		rows.add(row);
		rowScreens.add(screen);
	}

	private DrupalUserData.UserListener userListener = new DrupalUserData.UserListener() {
		@Override
		public void onUserLoad() {
			showUser();
		}

		// a stored account that fails to log in is told here, as UserLogin tells it
		@Override
		public void onUserError(String msg) {
			ImageToast.makeNormal(MainActivity.this, msg);
		}

		@Override
		public void onNetError(String msg) {
			ImageToast.makeNormal(MainActivity.this, msg);
		}
	};

	private AccountsData.AccountsListener accountsListener = new AccountsData.AccountsListener() {
		@Override
		public void onAccountsLoad() {
			checkAccounts();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		addRows();
		drawerAdapter = new DrawerAdapter(this, rows);
		drawerList.setAdapter(drawerAdapter);
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openRow(position);
			}
		});
		drawerToggle = new MainDrawerToggle(this, this, drawerLayout, R.drawable.menu_logo,
				R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// the first row, the card wall, is the default screen
		if (savedInstanceState == null) {
			// Index 1 is used because index 0 is the header row. On recreation the fragment
			// manager restores the fragment already shown, so it is not replaced again.
			openRow(1);
		}
		// Once registered, setOperationData refreshes the title and runs the accounts check as
		// soon as the model is available.
		Singleton.addExcerpt(this, this);
	}

	@Override
	public void setOperationData(IOperationData operationData) {
		op = operationData;
		showUser();
		checkAccounts();
	}

	/**
	 * A Fragment class is created through its no-argument constructor and replaces the content
	 * frame. Only then does the drawer highlight move, because an Activity opens on top and leaves
	 * the content frame unchanged. If instantiation fails, the stack trace is printed and the
	 * current fragment stays. The drawer closes in every case except the header row.
	 */
	private void openRow(int position) {
		Class<?> screen = rowScreens.get(position);
		if (screen == null) {
			return;
		}
		if (Fragment.class.isAssignableFrom(screen)) {
			try {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_frame, (Fragment) screen.newInstance()).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			drawerAdapter.setSelectedIndex(position);
		} else {
			startActivity(new Intent(this, screen));
		}
		drawerLayout.closeDrawer(drawerList);
	}

	// the title follows the user, as MainDrawerToggle sets it
	private void showUser() {
		if (op == null) {
			return;
		}
		user = DrupalUserData.getData(op).getUserData();
		// Calling onDrawerClosed by hand reapplies the toggle's closed-state title with the new
		// user. While the drawer is open this is skipped, so the open-state title stays until the
		// drawer closes.
		if (!drawerLayout.isDrawerOpen(drawerList)) {
			drawerToggle.onDrawerClosed(drawerList);
		}
	}

	// with no stored account, log in
	private void checkAccounts() {
		// isReady keeps an accounts store that has not loaded yet from being taken as empty.
		// finish removes this screen, so Back from the login screen does not return to it.
		if (op != null && AccountsData.getData(op).isReady() && AccountsData.getData(op).getAccounts().length() <= 0) {
			startActivity(new Intent(this, UserLogin.class));
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Events reach this screen only while it is visible. Both checks run again to pick up any
		// login or account change made while it was paused.
		Singleton.addListener(this, userListener);
		Singleton.addListener(this, accountsListener);
		showUser();
		checkAccounts();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Singleton.removeListener(this, userListener);
		Singleton.removeListener(this, accountsListener);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncing after onPostCreate lets the drawer indicator match a drawer state restored from
		// savedInstanceState.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle handles the home button first, opening or closing the drawer.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
