/*
 * Carries the IDs for an assignment-list call. The constructor used fixes the action type: two
 * arguments give a list load with uid 0, three give a detail load for one user.
 */
package dli.actor.msg;

import dli.actor.book.ActionRequest;

public class AssignListRequest extends ActionRequest {

	public static final int ACTION_ASSIGN_LOAD_LIST = 0x00;
	public static final int ACTION_ASSIGN_LOAD_DETAIL = 0x01;

	private int groupID;
	private int msgID;
	private int uid;

	public AssignListRequest(int groupID, int msgID) {
		super();
		this.actionType = ACTION_ASSIGN_LOAD_LIST;
		this.groupID = groupID;
		this.msgID = msgID;
		this.uid = 0;
	}

	public AssignListRequest(int groupID, int msgID, int uid) {
		super();
		this.actionType = ACTION_ASSIGN_LOAD_DETAIL;
		this.groupID = groupID;
		this.msgID = msgID;
		this.uid = uid;
	}

	public int getGroupID() {
		return groupID;
	}

	public int getMsgID() {
		return msgID;
	}

	public int getUid() {
		return uid;
	}
}
