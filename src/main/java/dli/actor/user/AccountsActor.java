/*
 * Keeps a list of saved accounts (JSON objects with account and pass fields) and the index of the
 * one in use. The list is stored in private SharedPreferences and mirrored into AccountsData from
 * the operation data. execute does nothing unless AccountsData is present. Every change updates
 * the model and calls save; add and delete then call load, so the model is rebuilt from what was
 * stored.
 */
package dli.actor.user;

import android.content.Context;
import android.content.SharedPreferences;

import dli.actor.Actor;
import dli.model.AccountsData;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountsActor extends Actor {
	private static final String PREFS_NAME = "Oral_Tutor";
	private static final String PREFS_NAME_LIST = "accountList";
	private static final String PREFS_NAME_IN_USE = "inUse";
	private SharedPreferences settings;
	/**
	 * Created on the first save and reused for every later save.
	 */
	private SharedPreferences.Editor editor;
	private IOperationData op;
	private AccountsData accounts;
	private JSONArray accountList;

	public AccountsActor(Context context) {
		settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public boolean execute(IActionRequest request, IOperationData op) {
		this.op = op;

		if (AccountsData.hasData(this.op)) {
			this.accounts = AccountsData.getData(this.op);
			switch (request.getActionType()) {
			case AccountsRequest.ACTION_ACCOUNTS_LOAD:
				load();
				break;
			case AccountsRequest.ACTION_ACCOUNTS_ADD:
				add(((AccountsRequest) request));
				break;
			case AccountsRequest.ACTION_ACCOUNTS_SET_USE:
				inUse(((AccountsRequest) request));
				break;
			case AccountsRequest.ACTION_ACCOUNTS_DELETE:
				delete(((AccountsRequest) request));
				break;
			}
		}
		return false;
	}

	@Override
	public boolean canDo(IActionRequest request) {
		return (request instanceof AccountsRequest);
	}

	private void load() {
		String data = settings.getString(PREFS_NAME_LIST, null);
		if (data != null) {
			try {
				accounts.setAccounts(new JSONArray(data));
				// The stored in-use index defaults to -1 when none was saved. It is read only when
				// the list parses.
				accounts.setInUseIndex(settings.getInt(PREFS_NAME_IN_USE, -1));
			} catch (JSONException e) {
				accounts.accountsError(e.getLocalizedMessage());
			}
		}else{
			// With no stored list the model gets an empty array, and the in-use index is left as
			// it was.
			accounts.setAccounts(new JSONArray());
		}
	}

	private void add(AccountsRequest request) {
		JSONObject account = request.getAccount();
		String account_name = account.optString("account");
		
		// optString returns an empty string for a missing key, so a missing or empty account name
		// or password is rejected with an error.
		if (account_name.equals("")||account.optString("pass").equals("")) {
			accounts.accountsError("錯誤的帳號資料");
			return;
		}
		
		accountList = accounts.getAccounts();
		boolean is_add = true;
		try {
			// An entry with the same account name is replaced in place and keeps its index. Only
			// the first match is replaced.
			for (int i = 0; i < accountList.length(); i++) {
				if (accountList.optJSONObject(i).optString("account").equals(account_name)) {
					is_add = false;
					accountList.put(i, account);
					if (request.getInUse()) {
						accounts.setInUseIndex(i);
					}
					break;
				}
			}

			if (is_add) {
				// A new account is appended. Example: with three stored accounts, it lands at
				// index 3, and that becomes the in-use index when requested.
				accountList.put(account);
				if (request.getInUse()) {
					accounts.setInUseIndex(accountList.length() - 1);
				}
			}
			
			// Writes the list and index, then reloads them so the model holds the parsed stored
			// copy.
			this.save();
			this.load();
			
		} catch (JSONException e) {
			accounts.accountsError(e.getLocalizedMessage());
		}
	}
	
	private void delete(AccountsRequest request){
		accountList = accounts.getAccounts();
		JSONArray deleteAfterAccounts = new JSONArray();
		
		// Copies every entry except the one at the requested index. An out-of-range index removes
		// nothing.
		for (int i = 0; i < accountList.length(); i++) {
			if (i!=request.getIndex()) {
				deleteAfterAccounts.put(accountList.opt(i));
			}
		}
		
		int inUseId = AccountsData.getData(op).getInUse();
		if (inUseId==request.getIndex()) {
			// the account in use is gone, so none is in use
			inUseId = -1;
		} else if (inUseId>request.getIndex()&&inUseId!=0) {
			// Later entries shift down by one. Example: with account 3 in use, deleting index 1
			// moves the in-use index to 2. Deleting index 3 while account 1 is in use leaves it at
			// 1.
			inUseId -= 1;
		}
		accounts.setAccounts(deleteAfterAccounts);
		accounts.setInUseIndex(inUseId);
		this.save();
		this.load();
	}
	
	private void inUse(AccountsRequest request){
		// The index is stored as given, without a range check. No reload follows.
		accounts.setInUseIndex(request.getIndex());
		this.save();
	}
	
	private void save(){
		if (editor==null) {
			editor = settings.edit();
		}
		
		editor.putString(PREFS_NAME_LIST, accounts.getAccounts().toString());
		editor.putInt(PREFS_NAME_IN_USE, accounts.getInUse());
		// commit writes synchronously before returning.
		editor.commit();
	}
}
