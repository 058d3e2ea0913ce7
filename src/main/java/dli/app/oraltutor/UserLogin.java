/*
 * Takes an account and password from the form, sends them as a UserRequest through the operation
 * data, and waits for userListener to answer. A successful answer becomes an account row, which is
 * stored through a SqliteAccountRequest before the screen closes. A user or network error clears
 * the pending login and shows its message. The listener is attached only between onResume and
 * onPause, so an answer that arrives while the screen is paused is not heard here.
 */
package dli.app.oraltutor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import dli.actor.user.SqliteAccountRequest;
import dli.actor.user.UserRequest;
import dli.app.view.notify.ImageToast;
import dli.controller.IExcerpt;
import dli.model.DrupalUserData;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs an account in and stores it as the account in use; then goes on to MainActivity, or back
 * to UserAccount when the intent's "return" extra is true.
 */
public class UserLogin extends Activity implements IExcerpt {
	/**
	 * Set through setOperationData; while it is null, login sends nothing.
	 */
	IOperationData op;
	EditText txtAccount;
	EditText txtPass;
	ImageButton btnLogin;
	/** The account and password sent, until the login answers. */
	private String account;
	private String pass;

	private DrupalUserData.UserListener userListener = new DrupalUserData.UserListener() {
		@Override
		public void onUserLogin(boolean isLogin) {
			// account is non-null only while this screen has a login pending, so a login reported
			// for some other request is not saved here.
			if (isLogin && account != null) {
				saveAccount(DrupalUserData.getData(op).getUserData());
			}
		}

		@Override
		public void onUserError(String msg) {
			showError(msg);
		}

		@Override
		public void onNetError(String msg) {
			showError(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		txtAccount = (EditText) findViewById(R.id.txtAccount);
		txtPass = (EditText) findViewById(R.id.txtPass);
		btnLogin = (ImageButton) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		Singleton.addExcerpt(this, this);
	}

	@Override
	public void setOperationData(IOperationData operationData) {
		op = operationData;
	}

	private void login() {
		String name = txtAccount.getText().toString().trim();
		String password = txtPass.getText().toString();
		// The name is trimmed but the password is not, so a password made only of spaces passes
		// this check.
		if (name.length() == 0 || password.length() == 0) {
			ImageToast.makeNormal(this, R.string.login_empty);
			return;
		}
		if (op == null) {
			return;
		}
		account = name;
		pass = password;
		op.executeAction(new UserRequest(account, pass));
	}

	private void showError(String msg) {
		// Only the first error for a pending login is shown; clearing account makes later errors,
		// and a late success, be ignored.
		if (account != null) {
			account = null;
			pass = null;
			ImageToast.makeNormal(this, msg);
		}
	}

	// stored as SqliteAccountActor stores accounts; a create makes it the account in use
	private void saveAccount(JSONObject user) {
		JSONObject row = new JSONObject();
		try {
			row.put("uid", user.optInt("uid"));
			row.put("account", account);
			row.put("pass", pass);
			row.put("picture", user.optString("picture"));
			row.put("mail", user.optString("mail"));
			row.put("local_name", user.optJSONObject("local_name"));
			row.put("school", user.optJSONObject("school"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Cleared here so that a repeated login answer finds account null and cannot save the row
		// a second time.
		account = null;
		pass = null;
		op.executeAction(new SqliteAccountRequest(user.optInt("uid"), row, true));
		if (!getIntent().getBooleanExtra("return", false)) {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Singleton.addListener(this, userListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Singleton.removeListener(this, userListener);
	}
}
