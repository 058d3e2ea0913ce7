/*
 * Holds the arguments for each MsgActor action; each constructor sets the action type, and the
 * fields it leaves unset keep Java defaults (0, false, null), which pagerMsgList reads as leaving
 * that filter out.
 */
package dli.actor.msg;

import dli.actor.book.ActionRequest;

import org.json.JSONArray;

public class MsgRequest extends ActionRequest
{
	public static final int ACTION_MESSAGE_LOAD_LIST = 0;
	public static final int ACTION_MESSAGE_LOAD_DETAIL = 1;
	public static final int ACTION_MESSAGE_LOAD_BOOK = 2;
	public static final int ACTION_MESSAGE_SIGN = 3;
	public static final int ACTION_OFFICIAL_MESSAGE_LOAD_LIST = 4;
	public static final int ACTION_MESSAGE_PARENT_SHARE_ADD = 5;
	public static final int ACTION_MESSAGE_PARENT_SHARE_LOAD_CONTENT = 6;
	public static final int ACTION_MESSAGE_SIGN_MESSAGE = 7;

	private int id;
	private int groupID;
	private String homeworkState;
	private long date;
	private JSONArray type;
	private boolean notify;
	private boolean reset;
	private String content;
	private int parentShareId;
	/**
	 * Sent as reply_state unless a homework state of "1" to "4" overrides it.
	 */
	private String replyState;

	public MsgRequest(String homeworkState, long date, JSONArray type, boolean notify, boolean reset)
	{
		super();
		actionType = ACTION_MESSAGE_LOAD_LIST;

		this.homeworkState = homeworkState;
		this.date = date;
		this.type = type;
		this.notify = notify;
		this.reset = reset;
	}

	/**
	 * Loads the wall list for a group filtered by homework state; reset stays false, so it appends
	 * the next page.
	 */
	public MsgRequest(int groupID, String homework_state)
	{
		super();
		actionType = ACTION_MESSAGE_LOAD_LIST;
		this.groupID = groupID;
		this.homeworkState = homework_state;
	}

	/**
	 * Although it has the same parameter count as other constructors, this one is for the official
	 * list; reset false continues from the actor's official page counter.
	 */
	public MsgRequest(int groupID, boolean reset)
	{
		super();
		actionType = ACTION_OFFICIAL_MESSAGE_LOAD_LIST;
		this.groupID = groupID;
		this.reset = reset;
	}

	/**
	 * Generic form for id-based actions such as detail, book load and both sign types; it accepts
	 * any action type value.
	 */
	public MsgRequest(int actionType, int id)
	{
		super();
		this.actionType = actionType;
		this.id = id;
	}

	public MsgRequest(int groupID, String content, int parent_share_id)
	{
		super();
		actionType = ACTION_MESSAGE_PARENT_SHARE_ADD;
		this.groupID = groupID;
		this.content = content;
		this.parentShareId = parent_share_id;
	}

	/**
	 * Takes only a group id, for loading parent share content.
	 */
	public MsgRequest(int groupID)
	{
		super();
		actionType = ACTION_MESSAGE_PARENT_SHARE_LOAD_CONTENT;
		this.groupID = groupID;
	}

	/**
	 * A type whose first entry is 1 to 4 is sent as "situation" instead of "type".
	 */
	public MsgRequest(int groupID, JSONArray type, String replyState)
	{
		super();
		actionType = ACTION_MESSAGE_LOAD_LIST;
		this.groupID = groupID;
		this.type = type;
		this.replyState = replyState;
	}

	public int getID()
	{
		return id;
	}

	public int getGroupID() {return groupID;}

	public String getHomeworkState() { return homeworkState; }

	public long getDate()
	{
		return date;
	}

	public JSONArray getType()
	{
		return type;
	}

	public boolean getNotify()
	{
		return notify;
	}

	public boolean isReset()
	{
		return reset;
	}

	public String getContent() {return content;}

	public int getParentShareId() {return parentShareId;}

	public String getReplyState()
	{
		return replyState;
	}
}
