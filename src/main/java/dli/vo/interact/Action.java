/*
 * Holds a target type, a target id, an action type and named string arguments, read through its
 * getters.
 */
package dli.vo.interact;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * インタラクションオーダーの一つのアクション（対象と動作と引数）
 */
public class Action implements Serializable
{
	private static final long 		serialVersionUID = 1L;
	
	private		String				_targetType;
	private		String				_targetID;
	private		String				_actionType;
	private		Map<String, String>	_actionArgs;
	
	
	public Action(String targetType, String targetID, String actionType, Map<String, String> actionArgs)
	{
		_targetType = targetType;
		_targetID = targetID;
		_actionType = actionType;
		// A copy, so later changes to the caller's map do not reach this action; a null map throws
		// here.
		_actionArgs = new HashMap<String, String>(actionArgs);
	}
	
	public String getTargetType()
	{
		return _targetType;
	}
	
	public String getTargetID()
	{
		return _targetID;
	}
	
	public String getActionType()
	{
		return _actionType;
	}
	
	public Set<String> getArgNames()
	{
		// This key set is backed by the internal map.
		return _actionArgs.keySet();
	}
	
	public String getActionArg(String name)
	{
		return _actionArgs.get(name);
	}
}
