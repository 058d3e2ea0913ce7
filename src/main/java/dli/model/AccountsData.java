/*
 * Holds the account list as a JSON array plus a current-account marker, and announces each change
 * through Singleton.dispatchEvent under the EVENT name. AccountsListener receives those events
 * because getListen returns the same name, and its final onEvent turns the integer type and Bundle
 * into calls to the overridable hooks. inUse is an index after setInUseIndex but a uid after
 * setInUse, so callers must read it with the matching getter: getInUseDataByIndex or getInUseData.
 * The static hasData and getData pull this model out of an operation-data object that implements
 * IAccountsOperationData.
 */
package dli.model;

import android.os.Bundle;

import dli.app.EventListener;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountsData extends Model {

	public static String EVENT = AccountsData.class.getName() + ".EVENT";

	private static final int EVENT_LIST_LOAD = 0;
	private static final int EVENT_LIST_ERROR = 1;
	private static final int EVENT_INUSE = 2;
	
	public static class AccountsListener extends EventListener {

		public void onAccountsLoad() {
			
		}
		
		public void onAccountInUse(int index) {
			
		}

		public void onAccountsError(String msg) {
			
		}

		@Override
		public final void onEvent(int type, Bundle b) {
			switch(type) {
			case EVENT_LIST_LOAD:
				onAccountsLoad();
				break;
			case EVENT_LIST_ERROR:
				onAccountsError(b.getString("msg"));
				break;
			case EVENT_INUSE:
				onAccountInUse(b.getInt("inUse"));
				break;
			}
		}

		@Override
		public final String getListen() {
			return EVENT;
		}
	}

	public interface IAccountsOperationData {

		AccountsData getAccountsData();
	}
	
	
	public static final String FIELD_NAME = "account";
	public static final String FIELD_PASS = "pass";
	public static final String FIELD_MAIL = "mail";
	public static final String FIELD_REAL_NAME = "realName";
	public static final String FIELD_PICTURE = "picture";
	public static final String FIELD_SCHOOL = "school";
	public static final String FIELD_LOCAL_NAME = "local_name";
	
	private JSONArray accounts = new JSONArray();
	private int inUse = -1;
	
	private boolean readyFlag = false;
	
	private boolean loadingFlag = false;

	public void setAccounts(JSONArray accounts) {
		
		// A null array is ignored: the previous list, ready flag and listeners are left as they
		// were, and no load event is sent.
		if(accounts != null) {
			this.accounts = accounts;
			this.readyFlag = true;
			Singleton.dispatchEvent(EVENT, EVENT_LIST_LOAD, null);
		}
	}
	
	public JSONArray getAccounts() {
		
		return accounts;
	}
	
	public boolean isReady() {
		return readyFlag;
	}

	public void setInUseIndex(int index) {
		
		// No range check: the index is stored and sent as given, and getInUseDataByIndex returns
		// null when it falls outside the list.
		inUse = index;
		Bundle b = new Bundle();
		b.putInt("inUse", inUse);
		Singleton.dispatchEvent(EVENT, EVENT_INUSE, b);
	}
	
	/**
	 * Stores a uid, not an index. An unknown uid falls back to the uid of the first account; with
	 * an empty list no account is in use (-1).
	 */
	public void setInUse(int uid) {
		int index = -1;
		// Example: with accounts [{uid:7},{uid:9}], setInUse(9) finds index 1 and stores 9, while
		// setInUse(5) finds nothing and stores 7.
		for(int i=0, n=accounts.length(); i<n; ++i) {
			if(accounts.optJSONObject(i).optInt("uid") == uid) {
				index = i;
				break;
			}
		}
		if(index < 0) {
			inUse = accounts.length() > 0 ? accounts.optJSONObject(0).optInt("uid") : -1;
		}else {
			inUse = uid;
		}
		// The event is sent in every case and carries the resolved uid, not the argument.
		Bundle b = new Bundle();
		b.putInt("inUse", inUse);
		Singleton.dispatchEvent(EVENT, EVENT_INUSE, b);
	}
	
	public int getInUse() {
		
		return inUse;
	}
	
	public JSONObject getInUseDataByIndex() {

		// optJSONObject yields null for -1 or any index past the end, so an unset marker gives
		// null.
		return accounts.optJSONObject(inUse);
	}

	public JSONObject getInUseData() {
		
		int index = -1;
		// Reads inUse as a uid; when no entry matches, index stays -1 and optJSONObject returns
		// null.
		for(int i=0, n=accounts.length(); i<n; ++i) {
			if(accounts.optJSONObject(i).optInt("uid") == inUse) {
				index = i;
				break;
			}
		}
		return accounts.optJSONObject(index);
	}

	public boolean isLoading() {
		return loadingFlag;
	}

	/**
	 * Only a flag for callers; changing it sends no event.
	 */
	public void setLoading(boolean b) {
		loadingFlag = b;
	}
	
	public void accountsError(String msg) {
		Bundle b = new Bundle();
		b.putString("msg", msg);
		Singleton.dispatchEvent(EVENT, EVENT_LIST_ERROR, b);
	}
	
	public static boolean hasData(IOperationData op) {
		// True only when op implements IAccountsOperationData and returns a non-null model;
		// getData below returns null in the other cases.
		return op != null && op instanceof IAccountsOperationData && ((IAccountsOperationData) op).getAccountsData() != null;
	}
	
	public static AccountsData getData(IOperationData op) {
		return op != null && op instanceof IAccountsOperationData ? ((IAccountsOperationData) op).getAccountsData() : null;
	}
	
}
