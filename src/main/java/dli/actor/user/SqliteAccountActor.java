/*
 * Keeps the signed-in accounts in a SQLite table and the in-use uid in shared preferences, and
 * loads both into the AccountsData held by the operation data. execute dispatches create, update,
 * delete, load, open and close requests. Create, update and delete each write the table and then
 * call load, so AccountsData matches the table. When no in-use uid is stored, load migrates an
 * older preferences list by looking up each account by name through the API, and each successful
 * reply stores one row. Most helpers open and close the database around their own work.
 */
package dli.actor.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import dli.actor.Actor;
import dli.actor.api.drupal.DrupalApiRequest;
import dli.core.app.api.drupal.DrupalApiCmd;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.model.AccountsData;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;
import dli.sqlite.database.DliDataBase;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SqliteAccountActor extends Actor {

    private SharedPreferences settings;
    private static final String PREFS_NAME = "Oral_Tutor";
    /**
     * "uid" holds the in-use uid in the current format, while "accountList" and "inUse" belong to
     * the older format that load migrates from.
     */
    private static final String PREFS_NAME_IN_USE = "uid";
    private static final String PREFS_NAME_LIST = "accountList";
    /**
     * Created on first use by save or delete() and reused for every later commit.
     */
    private SharedPreferences.Editor editor;
    private Context context;
    private AccountsData accounts;
    private IOperationData op;

    private static final String db_name = "Oral";
    private DliDataBase dbHelper;
    private static final String tab_name = "dli_user";
    /**
     * These are parallel arrays, where position i of tab_column, tab_type and tab_attr describes
     * one column: _uid is an INTEGER primary key, data is non-null TEXT holding the account JSON,
     * and gid is an INTEGER defaulting to -1.
     */
    private static final String[] tab_column = {"_uid", "data", "gid"};
    /**
     * Inserts and updates name only _uid and data, so gid is left to its column default.
     */
    private static final String[] tab_column_query = {"_uid", "data"};
    private static final String[] tab_type = {"INTEGER", "TEXT", "INTEGER"};
    private static final String[] tab_attr = {"PRIMARY KEY", "not null", "default -1"};

    public SqliteAccountActor(Context context) {
        this.context = context;
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        dbHelper = new DliDataBase(this.context, db_name);
        dbHelper.open();
        // The table is created once, at construction, with the database opened only for that call.
        dbHelper.creatTable(tab_name, tab_column, tab_type, tab_attr);
        dbHelper.close();
    }

    @Override
    public boolean execute(IActionRequest request, IOperationData data) {

        op = data;

        // Without AccountsData in the operation data nothing happens, and that includes open and
        // close requests.
        if (AccountsData.hasData(op)) {

            accounts = AccountsData.getData(op);

            switch (request.getActionType()) {
                case SqliteAccountRequest.ACTION_DATABASE_CREAT_DATA:
                    creat((SqliteAccountRequest) request);
                    break;
                case SqliteAccountRequest.ACTION_DATABASE_UPDATE_DATA:
                    update((SqliteAccountRequest) request);
                    break;
                case SqliteAccountRequest.ACTION_DATABASE_DELETE_DATA:
                    delete((SqliteAccountRequest) request);
                    break;
                case SqliteAccountRequest.ACTION_DATABASE_LOAD:
                    load();
                    break;
                case SqliteAccountRequest.ACTION_DATABASE_OPEN:
                    dbHelper.open();
                    break;
                case SqliteAccountRequest.ACTION_DATABASE_CLOSE:
                    dbHelper.close();
                    break;
            }

        }

        return false;
    }

    @Override
    public boolean canDo(IActionRequest request) {
        return (request instanceof SqliteAccountRequest);
    }

    /**
     * Reads each row's data column as a JSON object into the array at that row's cursor position.
     * A row whose text fails to parse is printed and skipped, and with org.json this leaves a null
     * at that position if a later row is stored. Returns an empty array when the table is missing
     * or empty.
     */
    private JSONArray sql_load() {
        JSONArray jarr_load = new JSONArray();
        dbHelper.open();
        if (dbHelper.tabbleIsExist(tab_name)) {
            Cursor cursor = dbHelper.fetchAll(tab_name, tab_column);
            if (cursor != null && cursor.getCount() > 0) {
                int len = cursor.getCount();
                for (int i = 0; i < len; i++) {
                    // moveToFirst only confirms the cursor has rows; moveToPosition(i) then
                    // selects the row that is actually read.
                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.moveToPosition(i);
                        try {
                            JSONObject jsonBasic = new JSONObject(cursor.getString(cursor.getColumnIndex(tab_column[1])));
                            if (jsonBasic != null) {
                                jarr_load.put(i, jsonBasic);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        dbHelper.close();
        return jarr_load;
    }

    private void load() {
        //load accounts from the database, or migrate them from the old preferences
        JSONArray accountList = new JSONArray();
        int inUse = -1;
        // For example, a stored "uid" of 42 takes the database path, while a missing key gives -1
        // and takes the older preferences path.
        inUse = settings.getInt(PREFS_NAME_IN_USE, -1);
        if (inUse > -1) {
            accountList = sql_load();
            if (accountList.length() > 0) {
                accounts.setAccounts(accountList);
                accounts.setInUse(inUse);
            } else {
                // An empty table publishes an empty account list and leaves the in-use value
                // untouched.
                accounts.setAccounts(accountList);
            }
        } else {//use old way
            String strAccount = settings.getString(PREFS_NAME_LIST, null);
            if (strAccount != null) {
                // The old format kept the in-use account as a list index under "inUse", not as a
                // uid.
                int index = settings.getInt("inUse", -1);
                accountList = new JSONArray();
                try {
                    accountList = new JSONArray(strAccount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (accountList.length() > 0) {
                    int len = accountList.length();
                    // With no valid in-use index the first entry is taken, as setInUse takes the
                    // first account for an unknown uid.
                    if (index < 0 || index >= len) {
                        index = 0;
                    }
                    // the lookups of this load still to be stored
                    AtomicInteger left = new AtomicInteger(len);
                    for (int i = 0; i < len; i++) {
                        JSONObject json = accountList.optJSONObject(i);
                        boolean saveInUse = false;
                        // The last of these lookups to be stored, in whatever order the replies
                        // arrive, triggers a reload and clears the old preferences. If any lookup
                        // fails or times out, the old list is kept and migration runs again on
                        // the next load.
                        if (index == i) {
                            saveInUse = true;
                        }
                        // For example, a list of three with index 1 starts three lookups sharing a
                        // counter of 3, and only the second is flagged to become the in-use uid.
                        loadByName(json.optString("account"), json.optString("pass"), saveInUse, left);
                    }
                } else {
                    accounts.setAccounts(accountList);
                }
            } else {
                accounts.setAccounts(accountList);
            }
        }
    }

    /**
     * Sends the account name to the user/loadName endpoint with DrupalApiCmd.ENCRYPT_CLIENT. The
     * password is not sent; it stays in the listener so it can be stored together with the reply.
     */
    private void loadByName(String account, String pass, boolean save, AtomicInteger left) {
        JSONObject values = new JSONObject();
        try {
            values.put("name", account);
            DrupalApiRequest request = new DrupalApiRequest("user/loadName", values, DrupalApiCmd.ENCRYPT_CLIENT);
            request.setApiListener(new ApiListen(pass, save, left));
            op.executeAction(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener for one migration lookup. It holds the old password, whether this account is the
     * in-use one, and the counter shared by every lookup of the same load.
     */
    public class ApiListen implements DrupalApiRequest.ApiListener {
        private String _pass;
        private boolean _inUse;
        private AtomicInteger _left;

        public ApiListen(String pass, boolean inUse, AtomicInteger left) {
            _pass = pass;
            _inUse = inUse;
            _left = left;
        }

        @Override
        public void onResult(DrupalApiResult result) {
            if (result.isSuccess()) {
                JSONObject finalValue = new JSONObject();
                try {
                    // The stored record takes uid, name (as account), picture, mail, local_name
                    // and school from the reply, and the password from the old list.
                    int uid = result.getJsonObject().optInt("uid");
                    finalValue.put("uid", uid);
                    finalValue.put("account", result.getJsonObject().optString("name"));
                    finalValue.put("pass", _pass);
                    finalValue.put("picture", result.getJsonObject().optString("picture"));
                    finalValue.put("mail", result.getJsonObject().optString("mail"));
                    finalValue.put("local_name", result.getJsonObject().optJSONObject("local_name"));
                    finalValue.put("school", result.getJsonObject().optJSONObject("school"));
                    // decrementAndGet returns the count after this reply, so with three accounts
                    // the successes go 3 → 2 → 1 → 0, and only the third is passed as the end.
                    changeUserDataSaveType(_inUse, finalValue, _left.decrementAndGet() == 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onTimeout() {

        }
    }

    // stores a migrated account in the database; after the last one, reloads and clears the old preferences
    private void changeUserDataSaveType(boolean inUse, JSONObject json, boolean isEnd) {
        // uid was put as an int, so optString yields its decimal text, for example "42", which
        // Integer.valueOf parses back when it is saved as the in-use uid.
        String uid = json.optString("uid");


        dbHelper.open();
        if (dbHelper.tabbleIsExist(tab_name)) {
            // If a row with this uid already exists it is kept as it is, so migrating an account
            // already in the table does not overwrite it.
            if (!dbHelper.rawExists(tab_name, tab_column[0], uid)) {
                String finalJson = json.toString();
                dbHelper.creat(tab_name, tab_column_query, new String[]{uid, finalJson});
            }
        }
        dbHelper.close();

        if (inUse) {
            save(Integer.valueOf(uid));
        }
        // The end comes only after every lookup has succeeded, so the in-use uid has been saved
        // and load now takes the database path. delete() then removes the old keys so later loads
        // stop migrating.
        if (isEnd) {
            load();
            delete();
        }
    }

    /**
     * Inserts the row when the uid is new. An existing uid is passed to update, which writes the
     * row, saves and reloads by itself. Either way, the uid then becomes the in-use account and
     * AccountsData is reloaded.
     */
    private void creat(SqliteAccountRequest request) {

        JSONObject values = request.getValues();
        String value = values.toString();

        String uid = String.valueOf(request.getUid());

        dbHelper.open();
        if (dbHelper.tabbleIsExist(tab_name)) {
            if (!dbHelper.rawExists(tab_name, tab_column[0], uid)) {

                dbHelper.creat(tab_name, tab_column_query, new String[]{uid, value});

            } else {

                if (dbHelper.rawExists(tab_name, tab_column[0], uid)) {
                    update(request);
                }

            }

            save(request.getUid());
            load();

        }
        dbHelper.close();
    }

    /**
     * Overwrites the data column of the row with this uid, then makes that uid the in-use account
     * and reloads.
     */
    private void update(SqliteAccountRequest request) {
        dbHelper.open();

        if (dbHelper.tabbleIsExist(tab_name)) {

            String uid = String.valueOf(request.getUid());

            JSONObject values = request.getValues();
            String value = values.toString();

            dbHelper.update(tab_name, tab_column[0], uid, tab_column_query, new String[]{uid, value});

        }
        dbHelper.close();
        save(request.getUid());
        load();
    }

    /**
     * Removes the row for the uid and reloads, while the stored in-use uid is left as it is.
     */
    private void delete(SqliteAccountRequest request) {

        dbHelper.open();
        if (dbHelper.tabbleIsExist(tab_name)) {

            String uid = String.valueOf(request.getUid());

            dbHelper.delete(tab_name, tab_column[0], new String[]{uid});

        }
        dbHelper.close();
        load();
    }

    private void save(int uid) {
        if (editor == null) {
            editor = settings.edit();
        }
        editor.putInt(PREFS_NAME_IN_USE, uid);
        // commit writes synchronously before returning, so the load that follows reads the new
        // uid.
        editor.commit();
    }

    /**
     * Clears only the older format's keys and keeps the current "uid" key.
     */
    private void delete() {
        if (editor == null) {
            editor = settings.edit();
        }
        editor.remove(PREFS_NAME_LIST);
        editor.remove("inUse");
        editor.commit();
    }
}
