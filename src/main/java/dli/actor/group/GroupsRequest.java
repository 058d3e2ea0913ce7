/*
 * Describes one group action; the single-int constructor takes the action type alone, and
 * GroupsActor reads only perm and groupID.
 */
package dli.actor.group;

import dli.actor.book.ActionRequest;

import org.json.JSONArray;

public class GroupsRequest extends ActionRequest {

    public static final int ACTION_GROUP_LOAD_LIST = 0;
    public static final int ACTION_GROUP_SET_INUSE = 1;
    public static final int ACTION_MEMBER_LOAD_LIST = 2;

    private JSONArray type;
    private JSONArray role;
    private String perm;
    private int groupID;

    public GroupsRequest() {
        this.actionType = ACTION_GROUP_LOAD_LIST;
    }

    public GroupsRequest(int actionType, int groupID) {
        this.actionType = actionType;
        this.groupID = groupID;
    }

    public GroupsRequest(int actionType) {
        this.actionType = actionType;
    }
    /**
     * Sets only type and role; no action type is assigned here.
     */
    public GroupsRequest(JSONArray type, JSONArray role) {
        this.type = type;
        this.role = role;
    }

    /**
     * Load action filtered by permission; a null or empty perm sends no filter.
     */
    public GroupsRequest(String perm) {
        this.actionType = ACTION_GROUP_LOAD_LIST;
        this.perm = perm;
    }

    public int getGroupID () {
        return groupID;
    }
    public JSONArray getType () {
        return type;
    }
    public JSONArray getRole () {
        return role;
    }
    public String getPerm () {
        return perm;
    }
}
