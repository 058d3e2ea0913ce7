/*
 * Holds the latest bonus task list and broadcasts load and error outcomes as typed events under
 * one EVENT name. BonusTaskListener is the receiving side: it routes each type code to a hook that
 * does nothing unless overridden. Error messages travel in a Bundle under "errorMsg".
 */
package dli.model.bonus;

import android.os.Bundle;

import dli.app.EventListener;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import org.json.JSONArray;

public class BonusTaskData{

    public static final String EVENT = "dli.model.BonutTaskData.EVENT";

    public static final int EVENT_TASK_LOAD = 0;
    public static final int EVENT_TASK_LOAD_ERROR = 1;
    public static final int EVENT_NET_ERROR = 10;

    /**
     * Starts as an empty array, so getTaskList returns a usable array before the first load unless
     * onTaskLoaded is later given null.
     */
    private JSONArray BonusTaskList = new JSONArray();

    public JSONArray getTaskList(){
        return BonusTaskList;
    }

    public void onTaskLoaded(JSONArray taskData){
        BonusTaskList = taskData;
        // The event carries no Bundle; listeners read the new list back through getTaskList.
        Singleton.dispatchEvent(EVENT, EVENT_TASK_LOAD);
    }

    public void onTaskLoadError(String err){
        Bundle data = new Bundle();
        data.putString("errorMsg",err);
        Singleton.dispatchEvent(EVENT, EVENT_TASK_LOAD_ERROR, data);
    }

    public void onNetError(String err){
        Bundle data = new Bundle();
        data.putString("errorMsg",err);
        Singleton.dispatchEvent(EVENT, EVENT_NET_ERROR, data);
    }

    public interface IBonusTaskDataOperationData{
        BonusTaskData getBonusTaskData();
    }

    /**
     * True only when op exposes this holder and its getter returns a non-null instance; getData,
     * by contrast, can pass a holder's null straight through.
     */
    public static boolean hasData(IOperationData op){
        return op != null &&
                op instanceof BonusTaskData.IBonusTaskDataOperationData &&
                ((BonusTaskData.IBonusTaskDataOperationData) op).getBonusTaskData() != null;
    }

    public static BonusTaskData getData(IOperationData op){
        return op != null &&
                op instanceof BonusTaskData.IBonusTaskDataOperationData
                ? ((BonusTaskData.IBonusTaskDataOperationData) op).getBonusTaskData() : null;
    }

    public static class BonusTaskListener extends EventListener {

        @Override
        public String getListen() {
            return BonusTaskData.EVENT;
        }

        /**
         * A type code that matches no case falls through the switch and is ignored.
         */
        protected void onEvent(int type, Bundle data){
            switch(type){
                case BonusTaskData.EVENT_TASK_LOAD:
                    this.onBonusTaskDataLoaded();
                    break;
                case BonusTaskData.EVENT_TASK_LOAD_ERROR:
                    this.onBonusTaskDataLoadError(data.getString("errorMsg"));
                    break;
                case BonusTaskData.EVENT_NET_ERROR:
                    this.onNetError(data.getString("errorMsg"));
                    break;
            }
        }


        public void onBonusTaskDataLoaded(){}
        public void onBonusTaskDataLoadError(String err){}
        public void onNetError(String errorMsg){}

    }
}
