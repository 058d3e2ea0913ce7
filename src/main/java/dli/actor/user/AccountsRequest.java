/*
 * Request for AccountsActor. The constructor used fixes the action: no arguments loads, an account
 * object with an in-use flag adds or replaces, and an action type with an index covers set-in-use
 * and delete.
 */
package dli.actor.user;

import dli.actor.book.ActionRequest;

import org.json.JSONObject;

public class AccountsRequest extends ActionRequest{
	public static final int ACTION_ACCOUNTS_LOAD = 0;
	public static final int ACTION_ACCOUNTS_SET_USE = 1;
	public static final int ACTION_ACCOUNTS_ADD = 2;
	public static final int ACTION_ACCOUNTS_DELETE = 3;
	private JSONObject account;
	private boolean inUse;
	private int index;
	
	/**
	 * index is a position in the stored account list, read by the set-in-use and delete actions.
	 */
	public AccountsRequest(int actionType, int index){
		this.actionType = actionType;
		this.index = index;
	}
	
	/**
	 * inUse true makes the added or replaced account the one in use.
	 */
	public AccountsRequest(JSONObject account, boolean inUse){
		this.actionType = ACTION_ACCOUNTS_ADD;
		this.account = account;
		this.inUse = inUse;
	}
	
	public AccountsRequest(){
		this.actionType = ACTION_ACCOUNTS_LOAD;
	}
	
	public JSONObject getAccount(){
		return this.account;
	}
	
	public int getIndex(){
		return this.index;
	}
	
	public boolean getInUse(){
		return this.inUse;
	}
}
