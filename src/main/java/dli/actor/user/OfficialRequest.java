/*
 * Request for OfficialActor. Each constructor fixes the action type: (myStar, search, reset) for a
 * paged load, (follow, code) for follow, and (myStar, search) for loading all. Fields the chosen
 * constructor does not set keep Java defaults of null, 0 or false.
 */
package dli.actor.user;

import dli.actor.book.ActionRequest;

public class OfficialRequest extends ActionRequest {
	public static final int ACTION_OFFICIAL_LOAD = 0x00;
	public static final int ACTION_OFFICIAL_FOLLOW = 0x01;
	public static final int ACTION_ALL_OFFICIAL_LOAD = 0x02;
	private String myStar;
	private String search;
	private int follow;
	private String code;
	/**
	 * True makes the paged load clear the list and restart at page 0; false asks for the next
	 * page.
	 */
	private boolean reset;

	public OfficialRequest(String myStar, String search, boolean reset) {
		this.actionType = ACTION_OFFICIAL_LOAD;
		this.myStar = myStar;
		this.search = search;
		this.reset = reset;
	}

	/**
	 * follow is sent as an integer along with the code, and OfficialData is updated with the same
	 * pair on success.
	 */
	public OfficialRequest(int follow, String code) {
		this.actionType = ACTION_OFFICIAL_FOLLOW;
		this.follow = follow;
		this.code = code;
	}
	
	public OfficialRequest(String myStar, String search) {
		this.actionType = ACTION_ALL_OFFICIAL_LOAD;
		this.myStar = myStar;
		this.search = search;
	}

	public String getMyStar() {
		return this.myStar;
	}

	public String getSearch() {
		return this.search;
	}

	public int getFollow() {
		return this.follow;
	}

	public String getCode() {
		return this.code;
	}

	public boolean isReset() {
		return reset;
	}
}
