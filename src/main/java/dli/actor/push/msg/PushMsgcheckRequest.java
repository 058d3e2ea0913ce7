/*
 * Carries an add or delete push-check action type chosen by the caller, plus the account that the
 * delete path sends. The type is not checked, and a value that matches neither case is ignored by
 * PushMsgcheckActor. The account is null when the one-argument constructor is used.
 */
package dli.actor.push.msg;

import dli.actor.book.ActionRequest;

public class PushMsgcheckRequest extends ActionRequest {
	public static final int ACTION_PUSH_MSG_CHECK_ADD = 0x0000;
	public static final int ACTION_PUSH_MSG_CHECK_DEL = 0x0001;

	private String account;

	public PushMsgcheckRequest(int aActionType) {
		actionType = aActionType;
	}

	public PushMsgcheckRequest(int aActionType, String aAccount) {
		actionType = aActionType;
		account = aAccount;
	}

	public String getAccount() {
		return account;
	}
}
