/*
 * Describes one operation on the stored account table for SqliteAccountActor. Each constructor
 * fixes the action type and carries a uid, plus the account JSON for writes.
 */
package dli.actor.user;

import dli.actor.book.ActionRequest;

import org.json.JSONObject;

public class SqliteAccountRequest extends ActionRequest {

    private int uid;
    private int newVersion;
    private String[] tab_columns;
    private JSONObject tab_values;
    private String[] tab_type;
    private String[] tab_attr;

    /**
     * No constructor in this class produces OPEN or CLOSE.
     */
    public static final int ACTION_DATABASE_OPEN = 0;
    public static final int ACTION_DATABASE_CREAT_DATA = 1;
    public static final int ACTION_DATABASE_UPDATE_DATA = 2;
    public static final int ACTION_DATABASE_DELETE_DATA = 3;
    public static final int ACTION_DATABASE_LOAD = 4;
    public static final int ACTION_DATABASE_CLOSE = 5;

    /**
     * The default request reloads accounts from storage.
     */
    public SqliteAccountRequest() {
        actionType = ACTION_DATABASE_LOAD;
    }

    /**
     * Passing true gives a create request and false an update; both carry the uid and the JSON
     * that is stored as the row's data.
     */
    public SqliteAccountRequest(int uid, JSONObject values, boolean isCreatOrUpdate) {
        this.uid = uid;
        this.tab_values = values;
        if (isCreatOrUpdate) {
            actionType = ACTION_DATABASE_CREAT_DATA;
        } else {
            actionType = ACTION_DATABASE_UPDATE_DATA;
        }
    }

    /**
     * Makes a delete request, which carries no values.
     */
    public SqliteAccountRequest(int uid) {
        actionType = ACTION_DATABASE_DELETE_DATA;
        this.uid = uid;
    }

    public int getNewVersion() {
        return newVersion;
    }

    public int getUid() {
        return uid;
    }

    public String[] getColumns() {
        return tab_columns;
    }

    public String[] getTypes() {
        return tab_type;
    }



    public String[] getAttribute() {
        return tab_attr;
    }

    public JSONObject getValues() {
        return tab_values;
    }


}
