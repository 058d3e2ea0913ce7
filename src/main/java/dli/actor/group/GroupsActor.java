/*
 * Loads the user's active groups and group members from Drupal API endpoints into GroupsData, and
 * keeps the chosen group per user in a local SQLite table. The constructor adds a gid column to
 * table dli_user in database Oral, then closes the database; later methods reopen it around each
 * read or write. execute stores the latest operation, account and groups data in fields that the
 * API listeners and inUse read later. The selected group links the actions: loadGroups and inUse
 * set it, and loadMember sends it as gid.
 */
package dli.actor.group;

import android.content.Context;
import android.database.Cursor;

import dli.actor.Actor;
import dli.actor.api.drupal.DrupalApiRequest;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.mepub.controller.R;
import dli.model.AccountsData;
import dli.model.GroupsData;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;
import dli.sqlite.database.DliDataBase;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupsActor extends Actor {
    private IOperationData op;
    private GroupsData groups;
    /**
     * Kept from an earlier execute call when the current operation data has no accounts data;
     * loadGroups and inUse dereference it.
     */
    private AccountsData account;
    private Context context;
    private static final String db_name = "Oral";
    private static final String tab_name = "dli_user";
    /**
     * Column added by the constructor; tab_type and tab_attr hold its type and default at matching
     * positions.
     */
    private static final String[] tab_column = {"gid"};
    /**
     * _uid is the per-user lookup key and gid is the stored group.
     */
    private static final String[] tab_column_query = {"_uid", "gid"};
    private static final String[] tab_type = {"INTEGER"};
    private static final String[] tab_attr = {"default -1"};
    private DliDataBase dbHelper;


    public GroupsActor(Context context) {
        this.context = context;
        // The database is opened only for the schema change and closed again, so no connection
        // stays open between actions.
        dbHelper = new DliDataBase(this.context, db_name);
        dbHelper.open();
        dbHelper.addColum(tab_name, tab_column, tab_type, tab_attr, 2);
        dbHelper.close();
    }

    /**
     * Requests are ignored unless GroupsData is present; the result is always false.
     */
    @Override
    public boolean execute(IActionRequest request, IOperationData data) {
        op = data;
        if (AccountsData.hasData(op)) {
            account = AccountsData.getData(op);
        }
        if (GroupsData.hasData(op)) {
            groups = GroupsData.getData(op);

            switch (request.getActionType()) {
                case GroupsRequest.ACTION_GROUP_LOAD_LIST:
                    loadGroups((GroupsRequest) request);
                    break;
                case GroupsRequest.ACTION_GROUP_SET_INUSE:
                    inUse((GroupsRequest) request);
                    break;
                case GroupsRequest.ACTION_MEMBER_LOAD_LIST:
                    loadMember();
                    break;
                default:

                    break;
            }

        }
        return false;
    }


    @Override
    public boolean canDo(IActionRequest request) {
        return request instanceof GroupsRequest;
    }

    /**
     * perm is added only when non-null and non-empty; otherwise the call goes out with an empty
     * argument object.
     */
    private void loadGroups(GroupsRequest request) {
        JSONObject args = new JSONObject();
        if (request.getPerm() != null && request.getPerm().length() > 0) {
            try {
                args.put("perm", request.getPerm());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        DrupalApiRequest getGroupRequest = new DrupalApiRequest("group/activeClasses", args);
        getGroupRequest.setApiListener(new DrupalApiRequest.ApiListener() {

            @Override
            public void onResult(DrupalApiResult result) {
                if (result.isSuccess()) {
                    JSONArray groupArray = new JSONArray();

                    try {
                        // The response object's values are gathered into an array in key iteration
                        // order and the keys are dropped; values that are not JSON objects come
                        // back from optJSONObject as null.
                        Iterator<String> keys = result.getJsonObject().keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            groupArray.put(result.getJsonObject().optJSONObject(key));
                        }
                    } catch (JSONException e) {

                    }
                    // Stored even when gathering stopped on a JSONException, so the list may be
                    // partial.
                    groups.setList(groupArray);
                    // The account's in-use value serves as the _uid key. A value of 0 or less
                    // resets the selection to -1, while a matching row restores that user's stored
                    // gid. With no matching row, the in-use group is left unchanged.
                    if (account.getInUse() > 0) {
                        dbHelper.open();
                        if (dbHelper.tabbleIsExist(tab_name)) {
                            Cursor cursor = dbHelper.fetchRow(tab_name, tab_column_query[0], String.valueOf(account.getInUse()), tab_column_query);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    groups.setInUse(cursor.getInt(cursor.getColumnIndex("gid")));
                                }
                                cursor.close();
                            }
                        }
                        dbHelper.close();
                    } else {
                        groups.setInUse(-1);
                    }
                } else {
                    if (result.getData() == null) {
                        groups.groupListError(result.getMessages());
                    } else if (result.getData() != null) {
                        groups.netError(result.getMessages());
                    }
                }
            }

            @Override
            public void onTimeout() {
                groups.groupListError(context.getString(R.string.timeout_try_again));
            }
        });
        op.executeAction(getGroupRequest);
    }

    /**
     * The choice is written to SQLite only when the account's in-use id is above zero and the
     * table exists, but GroupsData is updated in every case. The update matches rows by _uid and
     * writes both _uid and gid.
     */
    private void inUse(GroupsRequest request) {
        if (account.getInUse() > 0) {
            dbHelper.open();
            if (dbHelper.tabbleIsExist(tab_name)) {
                dbHelper.update(tab_name, tab_column_query[0], String.valueOf(account.getInUse()),
                        tab_column_query, new String[]{String.valueOf(account.getInUse()), String.valueOf(request.getGroupID())});
            }
            dbHelper.close();
        }
        groups.setInUse(request.getGroupID());
    }

    private void loadMember() {
        try {
            // Sends the group currently in use, which is -1 after loadGroups found no account id;
            // JSONObject.put can throw, hence the outer catch.
            DrupalApiRequest getGroupRequest = new DrupalApiRequest("msg_card/group/get_member_list", new JSONObject().put("gid", groups.getInUse()));
            getGroupRequest.setApiListener(new DrupalApiRequest.ApiListener() {

                @Override
                public void onResult(DrupalApiResult result) {
                    if (result.isSuccess()) {
                        try {
                            // Member failures, including parse errors, are also reported through
                            // groupListError.
                            groups.setMemberList(result.getJsonArray());
                        } catch (JSONException e) {
                            groups.groupListError(e.getMessage());
                        }

                    } else {
                        if (result.getData() == null) {
                            groups.groupListError(result.getMessages());
                        } else if (result.getData() != null) {
                            groups.netError(result.getMessages());
                        }
                    }
                }

                @Override
                public void onTimeout() {
                    groups.groupListError(context.getString(R.string.timeout_try_again));
                }
            });
            op.executeAction(getGroupRequest);
        } catch (JSONException e){groups.groupListError(e.getMessage());}
    }


}
