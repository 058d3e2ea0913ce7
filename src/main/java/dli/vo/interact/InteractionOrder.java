/*
 * Holds one interaction order: a trigger given by a type, an ID and an event, plus the ordered
 * list of actions it fires. The three trigger fields are fixed at construction and cannot change
 * afterwards. Actions are appended with addAction and read back by position or as an array, and
 * hasTarget scans them for a given target type and ID pair.
 */
package dli.vo.interact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * インタラクションオーダー：トリガー（タイプ、ID、イベント）と、それが起こすアクションたち
 */
public class InteractionOrder implements Serializable
{
	private static final long 		serialVersionUID = 1L;
	
	private		String				_triggerType;
	private		String				_triggerID;
	private		String				_event;
	private		List<Action>		_actions;
	
	
	public InteractionOrder(String triggerType, String triggerID, String event)
	{
		_triggerType = triggerType;
		_triggerID = triggerID;
		_event = event;
		_actions = new ArrayList<Action>();
	}
	
	public String getTriggerType()
	{
		return _triggerType;
	}
	
	public String getTriggerID()
	{
		return _triggerID;
	}
	
	public String getEvent()
	{
		return _event;
	}
	
	public int size()
	{
		return _actions.size();
	}
	
	public Action getActionByIndex(int index)
	{
		return _actions.get(index);
	}
	
	public Action[] getAllAction()
	{
		// The list is copied into a fresh array sized to it, so changing the returned array leaves
		// the order's actions untouched.
		return _actions.toArray(new Action[_actions.size()]);
	}
	
	public boolean addAction(Action action)
	{
		return _actions.add(action);
	}
	
	/**
	 * 指定のターゲットを持つアクションがあるかどうか
	 */
	public boolean hasTarget(String targetType, String targetID)
	{
		for (Action action : _actions)
		{
			// Both the target type and the target ID must match, and the first action that matches
			// ends the scan with true.
			if (action.getTargetType().equals(targetType) && action.getTargetID().equals(targetID))
			{
				return true;
			}
		}
		
		return false;
	}
}
