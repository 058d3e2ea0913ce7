/*
 * Lists the stored accounts from AccountsData and marks the one in use. If the store is not ready,
 * it first loads it from SQLite. Tapping another account outside delete mode logs in with its
 * stored name and password. A successful login writes the matching stored account back with a
 * SqliteAccountRequest, and the accounts listener then updates the list and the in-use mark. The
 * delete button only toggles the adapter's delete mode. The listeners live between onResume and
 * onPause.
 */
package dli.app.oraltutor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import dli.actor.user.SqliteAccountRequest;
import dli.actor.user.UserRequest;
import dli.app.oraltutor.adapter.UserAccountAdapter;
import dli.app.view.notify.ImageToast;
import dli.controller.IExcerpt;
import dli.model.AccountsData;
import dli.model.DrupalUserData;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stored accounts, the one in use marked: a tap switches to an account, delete mode removes
 * accounts, the add button opens UserLogin.
 */
public class UserAccount extends Activity implements IExcerpt {
	IOperationData op;
	ListView accountList;
	Button btnAddAccount;
	Button btnDeleteMode;
	UserAccountAdapter adapter;
	/**
	 * Flipped by the delete button. While it is true, a row tap does not log in.
	 */
	boolean inDelete = false;

	private AccountsData.AccountsListener accountsListener = new AccountsData.AccountsListener() {
		@Override
		public void onAccountsLoad() {
			adapter.setAccounts(AccountsData.getData(op).getAccounts());
		}

		@Override
		public void onAccountInUse(int uid) {
			adapter.setInUse(uid);
		}
	};

	/** A login of a stored account (a row tap, or the re-login after deleting the account in use) makes it the account in use. */
	private DrupalUserData.UserListener userListener = new DrupalUserData.UserListener() {
		@Override
		public void onUserLogin(boolean isLogin) {
			// The uid of the user just logged in picks out the stored entry to pass on.
			int uid = DrupalUserData.getData(op).getUid();
			if (isLogin) {
				JSONArray accounts = AccountsData.getData(op).getAccounts();
				// Each stored entry whose uid matches gets its own request.
				for (int i = 0; i < accounts.length(); i++) {
					JSONObject account = accounts.optJSONObject(i);
					if (account.optInt("uid") == uid) {
						op.executeAction(new SqliteAccountRequest(uid, account, false));
					}
				}
			}
		}

		@Override
		public void onUserError(String msg) {
			ImageToast.makeNormal(UserAccount.this, msg);
		}

		@Override
		public void onNetError(String msg) {
			ImageToast.makeNormal(UserAccount.this, msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_account);
		accountList = (ListView) findViewById(R.id.accountList);
		btnAddAccount = (Button) findViewById(R.id.btnAddAccount);
		btnDeleteMode = (Button) findViewById(R.id.btnDeleteMode);
		// The adapter starts with no list and -1 as its in-use value until showAccounts supplies
		// the data.
		adapter = new UserAccountAdapter(this, null, -1);
		accountList.setAdapter(adapter);
		accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject account = adapter.getList().optJSONObject(position);
				// Tapping the account already in use sends no login.
				if (!inDelete && !adapter.isSameAccount(account.optInt("uid"))) {
					op.executeAction(new UserRequest(account.optString("account"), account.optString("pass")));
				}
			}
		});
		btnAddAccount.setOnClickListener(new UserAccountLoginClickListener(this));
		btnDeleteMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inDelete = !inDelete;
				adapter.onDelete(inDelete);
				// The rows are redrawn so they show the new mode at once.
				adapter.notifyDataSetChanged();
			}
		});
		Singleton.addExcerpt(this, this);
	}

	@Override
	public void setOperationData(IOperationData operationData) {
		op = operationData;
		adapter.setOperationData(op);
		showAccounts();
	}

	private void showAccounts() {
		if (op == null) {
			return;
		}
		AccountsData accounts = AccountsData.getData(op);
		// A loaded store is shown directly. Otherwise the SQLite load is requested, and its result
		// arrives through onAccountsLoad.
		if (accounts.isReady()) {
			adapter.setAccounts(accounts.getAccounts());
			adapter.setInUse(accounts.getInUse());
		} else {
			op.executeAction(new SqliteAccountRequest());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Singleton.addListener(this, accountsListener);
		Singleton.addListener(this, userListener);
		// Runs on every resume to pick up accounts added in UserLogin.
		showAccounts();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Singleton.removeListener(this, accountsListener);
		Singleton.removeListener(this, userListener);
	}
}
