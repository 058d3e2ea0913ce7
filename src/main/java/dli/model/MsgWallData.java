/*
 * Holds the message wall as a JSON array, the current page number and the positions of messages
 * being uploaded, and reports changes under EVENT. The list arrives whole through setMsgList or
 * piece by piece through msgListPager. Single messages are then patched in place through
 * setMsgData, which finds them by id. Upload calls track positions in uploadPool, so start and
 * stop events fire once per upload. MsgWallListener listens on the same EVENT string and turns
 * each private type code back into a callback with its bundle values.
 */
package dli.model;

import android.os.Bundle;

import dli.app.EventListener;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgWallData
{
    public static String EVENT = "dli.model.MsgWallData.EVENT";

    private static final int EVENT_LIST_LOAD = 0;
    private static final int EVENT_LIST_PROGRESS = 1;
    private static final int EVENT_LIST_ERROR = 2;
    private static final int EVENT_NET_ERROR = 4;
    private static final int EVENT_MSG_UPDATE = 10;
    private static final int EVENT_MSG_ERROR = 11;
    private static final int EVENT_MSG_PARENT_SHARE_ADD = 12;
    private static final int EVENT_MSG_PARENT_Load_Content = 13;

    private static final int EVENT_MSG_UPLOAD_START = 20;
    private static final int EVENT_MSG_UPLOAD_PROGRESS = 21;
    private static final int EVENT_MSG_UPLOAD_STOP = 22;


    public static final int MSG_TYPE_ORAL        = 1;
    public static final int MSG_TYPE_IMAGE       = 100;
    public static final int MSG_TYPE_PUSH        = 101;
    public static final int MSG_TYPE_VIDEO       = 200;
    public static final int MSG_TYPE_YOUTUBE     = 201;
    public static final int MSG_TYPE_MEDIA       = 202;
    public static final int MSG_TYPE_REPORT      = 300;
    public static final int MSG_TYPE_ATTEND      = 301;
    public static final int MSG_TYPE_TODO        = 302;
    public static final int MSG_TYPE_PARENT_SHARE     = 303;
    public static final int MSG_TYPE_RECORD      = 304;
    public static final int MSG_TYPE_QUESTIONNAIRE = 305;
    public static final int MSG_TYPE_AWARD = 307;
    public static final int MSG_TYPE_TAPE        = 400;

    /**
     * Set by setMsgList and by the final call of msgListPager; nothing here sets it back to false.
     */
    private boolean readyFlag;
    /**
     * Starts as an empty array rather than null, so lookups by index or id work before the first
     * load.
     */
    private JSONArray msgArray;
    private ArrayList<Integer> uploadPool;
    private int pageNo;

    public MsgWallData()
    {
        uploadPool = new ArrayList<Integer>();
        msgArray = new JSONArray();
        readyFlag = false;
    }

    /**
     * The caller's array object is kept as is, so later patches through setMsgData change that
     * same object; the load event carries pager false.
     */
    public void setMsgList(JSONArray list)
    {
        msgArray = list;
        readyFlag = true;
        Bundle data = new Bundle();
        data.putBoolean("pager", false);
        Singleton.dispatchEvent(EVENT, EVENT_LIST_LOAD, data);
    }

    /**
     * Only stored for callers; nothing in this class reads it.
     */
    public void setPageNo(int pageNo)
    {
        this.pageNo = pageNo;

    }

    public int getPageNo()
    {
        return pageNo;
    }

    public void msgListPager(JSONArray list, int count, int total)
    {
        // A count of 1 replaces the list and any later count appends to it. Example with total 3:
        // count 1 replaces and sends progress(1, 3), count 2 appends and sends progress(2, 3), and
        // count 3 appends and sends the load event with pager true.
        if (msgArray == null || count == 1) {
            msgArray = list;
        }
        else {
            for (int i = 0; i < list.length(); i++) {
                msgArray.put(list.optJSONObject(i));
            }
        }
        // Any count at or above total finishes the load, so a total of 0 ends on the first call.
        if (count < total) {
            Bundle data = new Bundle();
            data.putInt("count", count);
            data.putInt("total", total);
            Singleton.dispatchEvent(EVENT, EVENT_LIST_PROGRESS, data);
        }
        else {
            readyFlag = true;
            Bundle data = new Bundle();
            data.putBoolean("pager", true);
            Singleton.dispatchEvent(EVENT, EVENT_LIST_LOAD, data);
        }
    }

    public JSONArray getMsgList()
    {
        return msgArray;
    }

    public boolean isReady()
    {
        return readyFlag;
    }

    public void setMsgData(JSONObject msg)
    {
        // Messages without a positive id are ignored.
        int id = msg.optInt("id");
        if (id > 0) {
            setMsgDataById(msg, id);
        }
    }
    /**
     * Copies only the homework object, its status and the reply state onto the stored entry at
     * index; other fields of msg are not merged.
     */
    public void setMsgData(JSONObject msg, int index)
    {
        try {
            JSONObject homework = msg.optJSONObject("homework");
            if (homework != null) {
                msgArray.getJSONObject(index).put("homework", homework);
                msgArray.getJSONObject(index).put("homeworkStatus", homework.optInt("status"));
            }
            JSONObject userdata = msg.optJSONObject("user_data");
            if (userdata != null) {
                // getJSONObject throws JSONException when the stored entry has no data object;
                // that exception is caught below, so no update event is sent.
                msgArray.getJSONObject(index).getJSONObject("data").put("reply_state", userdata.optJSONObject("reply").optInt("reply_state"));
            }

            // The update event carries msg's own id, which listeners can pass to getMsgDataById to
            // find the entry again.
            Bundle data = new Bundle();
            data.putInt("id", msg.optInt("id"));
            Singleton.dispatchEvent(EVENT, EVENT_MSG_UPDATE, data);
        }
        catch (JSONException e) {
            // Any JSONException, such as an index past the end, leaves earlier puts in place and
            // sends no update event.
            e.printStackTrace();
        }

    }

    /**
     * Only the first entry with a matching id is updated.
     */
    public void setMsgDataById(JSONObject msg, int id)
    {
        if (msgArray != null) {
            for (int i = 0; i < msgArray.length(); i++) {
                if (msgArray.optJSONObject(i).optInt("id") == id) {
                    setMsgData(msg, i);
                    break;
                }
            }
        }
    }

    public JSONObject getMsgData(int index)
    {
        return msgArray.optJSONObject(index);
    }

    /**
     * Returns null when the list is null or no entry has the id.
     */
    public JSONObject getMsgDataById(int id)
    {
        JSONObject msg = null;
        if (msgArray != null) {
            for (int i = 0; i < msgArray.length(); i++) {
                if (msgArray.optJSONObject(i).optInt("id") == id) {
                    msg = msgArray.optJSONObject(i);
                    break;
                }
            }
        }
        return msg;
    }

    /**
     * Returns -1 when no entry matches; a msg without an id matches the first entry whose id is 0
     * or missing.
     */
    public int getMsgDataIndex(JSONObject msg)
    {
        int id = msg.optInt("id");
        int index = -1;
        for (int i = 0; i < msgArray.length(); i++) {
            if (msgArray.optJSONObject(i).optInt("id") == id) {
                index = i;
                break;
            }
        }
        return index;
    }

    public void msgListError(String msg)
    {
        Bundle data = new Bundle();
        data.putString("msg", msg);
        Singleton.dispatchEvent(EVENT, EVENT_LIST_ERROR, data);
    }

    public void msgError(String msg)
    {
        Bundle data = new Bundle();
        data.putString("msg", msg);
        Singleton.dispatchEvent(EVENT, EVENT_MSG_ERROR, data);
    }

    public void msgParentShareAdd()
    {
        Singleton.dispatchEvent(EVENT, EVENT_MSG_PARENT_SHARE_ADD);
    }

    /**
     * The keys do not follow the parameter names: status goes under "total" and count under
     * "status". The listener reads back the same keys, so the arguments reach
     * onMsgParentLoadContent in their original order.
     */
    public void msgParentShareLoadContent(String task, boolean finish, String status, int count)
    {
        Bundle data = new Bundle();
        data.putString("task", task);
        data.putBoolean("isFull", finish);
        data.putString("total", status);
        data.putInt("status", count);
        Singleton.dispatchEvent(EVENT, EVENT_MSG_PARENT_Load_Content, data);
    }




    /**
     * Sent for any position, whether or not it is in uploadPool.
     */
    public void setMsgFileProgress(int pos, int now, int size)
    {
        Bundle data = new Bundle();
        data.putInt("id", pos);
        data.putInt("progress", now);
        data.putInt("total", size);
        Singleton.dispatchEvent(EVENT, EVENT_MSG_UPLOAD_PROGRESS, data);
    }

    /**
     * The pool check means repeated starts for one position send a single start event.
     */
    public void startMsgUpload(int pos)
    {
        if (!uploadPool.contains(pos)) {
            uploadPool.add(pos);
            Bundle data = new Bundle();
            data.putInt("id", pos);
            Singleton.dispatchEvent(EVENT, EVENT_MSG_UPLOAD_START, data);
        }
    }

    /**
     * Stopping a position that is not in the pool sends nothing, so a second stop is ignored.
     */
    public void stopMsgUpload(int pos, boolean success)
    {
        if (uploadPool.contains(pos)) {
            // Removes by the index that indexOf finds, because remove(pos) with an int would
            // remove by list position rather than by value.
            uploadPool.remove(uploadPool.indexOf(pos));
            Bundle data = new Bundle();
            data.putBoolean("success", success);
            data.putInt("id", pos);
            Singleton.dispatchEvent(EVENT, EVENT_MSG_UPLOAD_STOP, data);
        }
    }

    public void netError(String msg)
    {
        Bundle data = new Bundle();
        data.putString("msg", msg);
        Singleton.dispatchEvent(EVENT, EVENT_NET_ERROR, data);
    }

    public boolean isMsgUploading(int pos)
    {
        return uploadPool.contains(pos);
    }

    public static boolean hasData(IOperationData op)
    {
        return op != null && op instanceof IMsgWallOperationData && ((IMsgWallOperationData) op).getMsgWallData() != null;
    }

    public static MsgWallData getData(IOperationData op)
    {
        return op != null && op instanceof IMsgWallOperationData ? ((IMsgWallOperationData) op).getMsgWallData() : null;
    }

    public static interface IMsgWallOperationData
    {
        public MsgWallData getMsgWallData();
    }

    public static class MsgWallListener extends EventListener
    {
        public void onMsgListLoaded(boolean pager)
        {

        }

        public void onMsgListProgress(int count, int total)
        {

        }

        public void onMsgUpdate(int id)
        {

        }

        public void onMsgListError(String msg)
        {

        }

        public void onMsgError(String msg)
        {

        }

        public void onMsgUploadStart(int id)
        {

        }

        public void onMsgUploadProgress(int id, int progress, int size)
        {

        }

        public void onMsgUploadStop(int id, boolean success)
        {

        }

        public void onMsgParentShareAdd()
        {

        }

        public void onMsgParentLoadContent(String task, boolean finish, String status, int count)
        {

        }

        public void onNetError(String msg)
        {

        }

        /**
         * Final, so subclasses override only the on… callbacks; unknown type codes are ignored.
         */
        @Override
        protected final void onEvent(int type, Bundle data)
        {
            switch (type) {

                case EVENT_LIST_LOAD:
                    onMsgListLoaded(data.getBoolean("pager"));
                    break;

                case EVENT_LIST_PROGRESS:
                    onMsgListProgress(data.getInt("count"), data.getInt("total"));
                    break;

                case EVENT_MSG_UPDATE:
                    onMsgUpdate(data.getInt("id"));
                    break;

                case EVENT_LIST_ERROR:
                    onMsgListError(data.getString("msg"));
                    break;

                case EVENT_MSG_ERROR:
                    onMsgError(data.getString("msg"));
                    break;

                case EVENT_NET_ERROR:
                    onNetError(data.getString("msg"));
                    break;

                case EVENT_MSG_UPLOAD_START:
                    onMsgUploadStart(data.getInt("id"));
                    break;

                case EVENT_MSG_UPLOAD_PROGRESS:
                    onMsgUploadProgress(data.getInt("id"), data.getInt("progress"), data.getInt("total"));
                    break;

                case EVENT_MSG_UPLOAD_STOP:
                    onMsgUploadStop(data.getInt("id"), data.getBoolean("success"));
                    break;

                case EVENT_MSG_PARENT_SHARE_ADD:
                    onMsgParentShareAdd();
                    break;

                case EVENT_MSG_PARENT_Load_Content:
                    onMsgParentLoadContent(data.getString("task"), data.getBoolean("isFull"), data.getString("total"), data.getInt("status"));
                    break;

            }
        }

        @Override
        public final String getListen()
        {
            return MsgWallData.EVENT;
        }
    }
}
