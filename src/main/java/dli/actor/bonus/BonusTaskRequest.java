/*
 * Request with no payload whose action type is always ACTION_TASK_LOAD.
 */
package dli.actor.bonus;

import dli.actor.book.ActionRequest;

public class BonusTaskRequest extends ActionRequest {

	public static final int ACTION_TASK_LOAD = 1;

	public BonusTaskRequest() {
		super.actionType = ACTION_TASK_LOAD;
	}
}
