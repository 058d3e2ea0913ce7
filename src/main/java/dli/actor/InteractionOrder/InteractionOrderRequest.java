/*
 * Tells InteractionActor which of three interaction kinds to apply to an Action on a PageView. The
 * name constructor maps SwitchDisplay, OpenLink and Effects to their constants and throws a
 * RuntimeException for any other name, including null. The int constructor stores its type
 * unchecked.
 */
package dli.actor.InteractionOrder;

import dli.actor.book.ActionRequest;
import dli.model.action.IActionRequest;
import dli.ui.page.PageView;
import dli.vo.interact.Action;

public class InteractionOrderRequest 	
	extends ActionRequest
	implements IActionRequest
{
	public static final int SWITCH_DISPLAY=0;
	public static final int OPEN_LINK=1;
	public static final int EFFECTS=2;
	private Action _action;
	private PageView _page;
	
	public Action getAction(){return _action;}
	public PageView getPageView(){return _page;}
	

	public InteractionOrderRequest(String actionName,Action action,PageView page)
	{
		if("SwitchDisplay".equals(actionName))
			this.actionType=SWITCH_DISPLAY;
		else
		if("OpenLink".equals(actionName))
			this.actionType=OPEN_LINK;
		else
		if("Effects".equals(actionName))
			this.actionType=EFFECTS;
		else
		throw new RuntimeException("Unknow interaction action name.");
		_action=action;
		_page=page;
	}
	
	/**
	 * Any int is accepted; InteractionActor only logs types it does not handle.
	 */
	public InteractionOrderRequest(int actionType,Action action,PageView page)
	{
		this.actionType=actionType;
		_action=action;
		_page=page;
	}
}
