/*
 * Caches a group list keyed by group id and a member list keyed by uid, along with the id of the
 * group in use, and reports changes under EVENT. Loaders feed JSON arrays into setList and
 * setMemberList; errors arrive through groupListError and netError. GroupsListener listens on the
 * same EVENT string and maps each private type code to a callback. getInUseData joins the two
 * pieces of state by looking up the in-use id in the group list.
 */
package dli.model;

import android.os.Bundle;
import android.util.SparseArray;

import dli.app.EventListener;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupsData
{
    private static final int EVENT_LIST_LOAD = 0;
    private static final int EVENT_LIST_ERROR = 1;
    private static final int EVENT_IN_USE = 2;
    private static final int EVENT_MEMBER_LIST = 3;
    private static final int EVENT_NET_ERROR = 4;

    public static String EVENT = "dli.model.GroupsData.EVENT";

    private boolean readyFlag = false;
    private SparseArray<JSONObject> groups;
    private SparseArray<JSONObject> memberList;
    /**
     * -1 means no group has been chosen; getInUseData then returns null unless a group with id -1
     * is stored.
     */
    private int inUse = -1;


    public GroupsData()
    {
        groups = new SparseArray<JSONObject>();
        memberList = new SparseArray<JSONObject>();
    }

    public void setList(JSONArray grouplist)
    {
        // Clearing first makes groups missing from the new array disappear. readyFlag is set
        // before the loop and stays true even after clearGroups.
        groups.clear();
        readyFlag = true;
        for (int i = 0; i < grouplist.length(); i++) {
            JSONObject group = grouplist.optJSONObject(i);
            // optInt stores a group without an id under 0, and a repeated id keeps the later
            // entry.
            groups.put(group.optInt("id"), group);
        }
        Singleton.dispatchEvent(EVENT, EVENT_LIST_LOAD);
    }

    public SparseArray<JSONObject> getList()
    {
        return groups;
    }

    public void setInUse(int inUse)
    {
        // Not checked against the list, so the id may name a group that has not been loaded yet.
        this.inUse = inUse;
        Singleton.dispatchEvent(EVENT, EVENT_IN_USE);
    }

    public int getInUse()
    {
        return inUse;
    }

    /**
     * Returns null when the in-use id is not in the current list, for example after clearGroups.
     */
    public JSONObject getInUseData()
    {
        return groups.get(inUse);
    }

    public boolean isReady()
    {
        return readyFlag;
    }

    public void clearGroups()
    {
        groups.clear();
    }

    public void setMemberList(JSONArray memList)
    {
        // memberList is not cleared, so members from earlier calls remain; a repeated uid replaces
        // the earlier entry.
        for (int i = 0; i < memList.length(); i++) {
            JSONObject member = memList.optJSONObject(i);
            memberList.put(member.optInt("uid"), member);
        }
        Singleton.dispatchEvent(EVENT, EVENT_MEMBER_LIST);
    }

    public void netError(String msg)
    {
        Bundle data = new Bundle();
        data.putString("msg", msg);
        Singleton.dispatchEvent(EVENT, EVENT_NET_ERROR, data);
    }

    public SparseArray<JSONObject> getMemberList()
    {
        return memberList;
    }

    public static boolean hasData(IOperationData op)
    {
        return op != null && op instanceof IGroupsOperationData && ((IGroupsOperationData) op).getGroupsData() != null;
    }

    public static GroupsData getData(IOperationData op)
    {
        return op != null && op instanceof IGroupsOperationData ? ((IGroupsOperationData) op).getGroupsData() : null;
    }

    public static interface IGroupsOperationData
    {
        public GroupsData getGroupsData();
    }

    public void groupListError(String msg)
    {
        Bundle data = new Bundle();
        data.putString("msg", msg);
        Singleton.dispatchEvent(EVENT, EVENT_LIST_ERROR, data);
    }

    public static class GroupsListener extends EventListener
    {
        public void onListLoad()
        {

        }

        public void onInUse()
        {

        }

        public void onMemberList()
        {

        }

        public void onGroupListError(String msg)
        {

        }

        public void onNetError(String msg)
        {

        }

        @Override
        public void onEvent(int type, Bundle data)
        {
            switch (type) {

                case EVENT_LIST_LOAD:
                    onListLoad();
                    break;

                case EVENT_IN_USE:
                    onInUse();
                    break;

                case EVENT_MEMBER_LIST:
                    onMemberList();
                    break;

                case EVENT_LIST_ERROR:
                    onGroupListError(data.getString("msg"));
                    break;

                case EVENT_NET_ERROR:
                    onNetError(data.getString("msg"));
                    break;

            }
        }

        public String getListen()
        {
            return GroupsData.EVENT;
        }
    }
}
