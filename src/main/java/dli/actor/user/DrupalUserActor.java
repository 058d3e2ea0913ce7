/*
 * Runs the user session against the remote user API: loading the client user, logging in,
 * registering and logging out. Results go into DrupalUserData taken from the operation data. Each
 * call builds a DrupalApiRequest with a listener and hands it to op.executeAction, so outcomes
 * arrive later in callbacks. Login or register while signed in first logs out; the waiting request
 * is kept in pendingRquest and replayed by the logout callback. Failures go to userError, or to
 * netError when a failed result still carries data.
 */
package dli.actor.user;

import android.content.Context;

import dli.actor.Actor;
import dli.actor.api.drupal.DrupalApiRequest;
import dli.core.app.api.drupal.DrupalApiCmd;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.mepub.controller.R;
import dli.model.AccountsData;
import dli.model.DrupalUserData;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;

import org.json.JSONException;
import org.json.JSONObject;

public class DrupalUserActor extends Actor {
	private IOperationData op;
	private DrupalUserData user;
	/**
	 * Holds the login or register request that waits on a logout, or, for register, the request
	 * whose credentials are used for the follow-up login.
	 */
	private UserRequest pendingRquest;
	private Context context;
	
	public DrupalUserActor(Context context) {
		this.context = context;
	}

	@Override
	public boolean execute(IActionRequest request, IOperationData op) {
		this.op = op;
		// Requests are ignored unless op implements IUserOperationData, because user data is taken
		// from it.
		if (this.op instanceof DrupalUserData.IUserOperationData) {
			user = ((DrupalUserData.IUserOperationData) this.op).getDrupalUserData();
			switch (request.getActionType()) {
			case UserRequest.ACTION_USER_LOAD:
				this.load();
				break;
			case UserRequest.ACTION_USER_LOGIN:
				this.login(((UserRequest) request));
				break;
			case UserRequest.ACTION_USER_REGISTER:
				this.register(((UserRequest) request));
				break;
			case UserRequest.ACTION_USER_LOGOUT:
				this.logout();
				break;
			}
		}

		return false;
	}

	@Override
	public boolean canDo(IActionRequest request) {
		return (request instanceof UserRequest);
	}

	private void load() {
		DrupalApiRequest userData = new DrupalApiRequest("user/loadClient", null,
				DrupalApiCmd.ENCRYPT_CLIENT);
		userData.setApiListener(new DrupalApiRequest.ApiListener() {

			@Override
			public void onTimeout() {
				user.userError(context.getString(R.string.timeout_try_again));
			}

			@Override
			public void onResult(DrupalApiResult result) {
				if (result.isSuccess()) {
					try {
						user.setUserData(result.getJsonObject());
					} catch (JSONException e) {
						user.userError(e
								.getLocalizedMessage());
					}
				} else {
					user.userError("使用者資料載入失敗");
				}
			}
		});
		op.executeAction(userData);
	}

	private void login(UserRequest request) {
		// A uid of 0 means no one is signed in, so login goes straight to the API; otherwise it
		// logs out first and resumes from the logout callback.
		if (user.getUid() == 0) {
			_login(request);
		} else {
			pendingRquest = request;
			_logout();
		}
	}

	private void logout() {
		if (user.getUid() > 0) {
			// Cleared so the logout callback does not replay an earlier login or register.
			pendingRquest = null;
			_logout();
		} else {
			user.userError("尚未登入");
		}
	}

	private void register(UserRequest request) {
		// Stored even when no one is signed in, because the register callback reads it to log in
		// with the new credentials.
		pendingRquest = request;
		if (user.getUid() == 0) {
			_register(request);
		} else {
			_logout();
		}
	}

	private void _register(final UserRequest request) {
		try {

			// The name is also sent as the mail field, and pass2 as the second password.
			DrupalApiRequest userData = new DrupalApiRequest(
					"user/register", new JSONObject().put("name",
							request.getName()).put("mail", request.getName())
							.put("pass1", request.getPass()).put("pass2",
									request.getPass2()),
					DrupalApiCmd.ENCRYPT_POST);

			userData.setApiListener(new DrupalApiRequest.ApiListener() {

				@Override
				public void onTimeout() {
					user.userError(context.getString(R.string.timeout_try_again));
				}

				@Override
				public void onResult(DrupalApiResult result) {
					if (result.isSuccess()) {
						// When the returned integer is 0, the code logs in with the pending name
						// and password; any other value only reloads the user.
						if (result.getInt() == 0) {
							op.executeAction(new UserRequest(
									pendingRquest.getName(),
									pendingRquest.getPass()));
						} else {
							op.executeAction(new UserRequest(UserRequest.ACTION_USER_LOAD));
						}
						pendingRquest = null;
					} else {
						// On failure it logs back in as the saved in-use account, if AccountsData
						// has one, then reports the server messages.
						JSONObject account = AccountsData.getData(op)
								.getInUseDataByIndex();
						if (account != null) {
							op.executeAction(new UserRequest(account.optString("account"),account.optString("pass")));
						}
						
						user.userError(result.getMessages());
					}
				}
			});
			op.executeAction(userData);
		} catch (Exception e) {
			e.printStackTrace();
			user.userError(e.getMessage());
		}
	}

	private void _login(final UserRequest request) {
		try {
			DrupalApiRequest userData = new DrupalApiRequest(
					"user/login",
					new JSONObject().put("name", request.getName())
							.put("pass", request.getPass())
							.put("userData", true),
					DrupalApiCmd.ENCRYPT_POST);

			userData.setApiListener(new DrupalApiRequest.ApiListener() {

				@Override
				public void onTimeout() {
					user.userError(context.getString(R.string.timeout_try_again));
				}

				@Override
				public void onResult(DrupalApiResult result) {
					if (result.isSuccess()) {
						// Success ends any pending flow, so a later logout does not replay this
						// request.
						pendingRquest = null;
						try {
							user.setUserData(result.getJsonObject());
							
						} catch (JSONException e) {
							user.userError(e
									.getLocalizedMessage());
						}
					} else {
						// No data with a failure is treated as a user error; failure with data is
						// treated as a network error.
						if (result.getData()==null) {
							user.userError(result.getMessages());
						}else if(result.getData()!=null){
							user.netError(result.getMessages());
						}
					}
				}
			});

			op.executeAction(userData);
		} catch (JSONException e) {
			e.printStackTrace();
			user.userError(e.getMessage());
		}
	}

	private void _logout() {
		DrupalApiRequest userData = new DrupalApiRequest(
				"user/logout");
		userData.setApiListener(new DrupalApiRequest.ApiListener() {

			@Override
			public void onResult(DrupalApiResult result) {
				if (result.isSuccess()) {
					// Local state is cleared before any replay, so the replayed login or register
					// sees no signed-in user.
					user.setUid(0);
					user.setUserData(null);
					if (pendingRquest != null) {
						// getIsRegister chooses whether the waiting request is replayed as
						// register or as login.
						if (pendingRquest.getIsRegister()) {
							_register(pendingRquest);
						} else {
							_login(pendingRquest);
						}
					}
				} else {
					if (result.getData()==null) {
						user.userError(result.getMessages());
					}else if(result.getData()!=null){
						user.netError(result.getMessages());
					}
				}
			}

			@Override
			public void onTimeout() {
				user.userError(context.getString(R.string.timeout_try_again));
			}
		});
		op.executeAction(userData);
	}
}
