/*
 * Holds the signed-in user's JSON record and numeric uid, and broadcasts login, logout, load and
 * error events under EVENT. setUserData pulls the uid out of the record and passes it through
 * setUid, which compares the old and new uid to choose between login and logout events.
 * setUserData then fires a load event. UserListener listens on the same EVENT string and turns
 * each private type code back into a callback, reading its bundle by the keys used here.
 */
package dli.model;

import android.os.Bundle;

import dli.app.EventListener;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import org.json.JSONObject;

public class DrupalUserData
{
    public static final String EVENT = "dli.model.DrupalUserData.EVENT";

    private static final int EVENT_LOGIN = 0;
    private static final int EVENT_LOGOUT = 1;
    private static final int EVENT_LOAD = 2;
    private static final int EVENT_ERROR = 3;
    private static final int EVENT_NET_ERROR = 4;

    private JSONObject user;
    /**
     * Zero or less means no user is known; setUid treats any such stored value as the logged-out
     * state.
     */
    private int uid;

    public void setUserData(JSONObject user)
    {
        this.user = user;
        if (this.user != null) {
            // optInt yields 0 when the record has no usable uid, so such a record is reported as a
            // logout or as a login event carrying false.
            int uid = this.user.optInt("uid");
            setUid(uid);
        }
        // Sent even when user is null, and always after any login or logout event that setUid
        // produced.
        Singleton.dispatchEvent(EVENT, EVENT_LOAD);
    }

    public JSONObject getUserData()
    {
        return user;
    }

    public void setUid(int uid)
    {
        // With no current user, every call stores the uid and reports login true only for a
        // positive value; for example, 0 then 7 gives login(true), and 0 then 0 gives
        // login(false).
        if (this.uid <= 0) {
            this.uid = uid;
            Bundle data = new Bundle();
            data.putBoolean("login", uid > 0);
            Singleton.dispatchEvent(EVENT, EVENT_LOGIN, data);
        }
        else {
            // Example: 7 then 0 sends only logout, because this.uid is already 0 when the next
            // check runs. 7 then 9 sends login(true), and 7 then 7 sends nothing.
            if (uid == 0) {
                this.uid = uid;
                Singleton.dispatchEvent(EVENT, EVENT_LOGOUT);
            }

            if (this.uid != uid) {
                this.uid = uid;
                Bundle data = new Bundle();
                data.putBoolean("login", uid > 0);
                Singleton.dispatchEvent(EVENT, EVENT_LOGIN, data);
            }
        }
    }

    public int getUid()
    {
        return uid;
    }

    public void userError(String msg)
    {
        Bundle data = new Bundle();
        data.putString("msg", msg);
        Singleton.dispatchEvent(EVENT, EVENT_ERROR, data);
    }

    public void netError(String msg)
    {
        Bundle data = new Bundle();
        data.putString("msg", msg);
        Singleton.dispatchEvent(EVENT, EVENT_NET_ERROR, data);
    }

    public static boolean hasData(IOperationData op)
    {
        return op != null && op instanceof IUserOperationData && ((IUserOperationData) op).getDrupalUserData() != null;
    }

    public static DrupalUserData getData(IOperationData op)
    {
        return op != null && op instanceof IUserOperationData ? ((IUserOperationData) op).getDrupalUserData() : null;
    }

    public static interface IUserOperationData
    {
        public DrupalUserData getDrupalUserData();
    }

    public static class UserListener extends EventListener
    {
        public void onUserLogin(boolean isLogin)
        {

        }

        public void onUserLogout()
        {

        }

        public void onUserLoad()
        {

        }

        public void onUserError(String msg)
        {

        }

        public void onNetError(String msg)
        {

        }

        @Override
        public void onEvent(int type, Bundle data)
        {
            switch (type) {

                case EVENT_LOGIN:
                    onUserLogin(data.getBoolean("login"));
                    break;

                case EVENT_LOGOUT:
                    onUserLogout();
                    break;

                case EVENT_LOAD:
                    onUserLoad();
                    break;

                case EVENT_ERROR:
                    onUserError(data.getString("msg"));
                    break;

                case EVENT_NET_ERROR:
                    onNetError(data.getString("msg"));
                    break;

            }
        }

        public String getListen()
        {
            return DrupalUserData.EVENT;
        }
    }
}
