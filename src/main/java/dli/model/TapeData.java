/*
 * Holds one tape response as a JSONObject and exposes nested parts of it, announcing loads and
 * errors through Singleton.dispatchEvent under EVENT. The getters walk fixed paths: items under
 * data.content.items, ask_setting under data, rank_choose under that, and user_data at the top
 * level.
 */
package dli.model;

import android.os.Bundle;

import dli.app.EventListener;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;

public class TapeData {

    public static String EVENT = "dli.model.TapeData.EVENT";
    private static final int EVENT_TAPE_LOAD = 0;

    private static final int EVENT_TAPE_ERROR = 2;
    private static final int EVENT_NET_ERROR = 3;


    private JSONObject tapeData = new JSONObject();

    /**
     * Stores the object as it is and always sends a load event with isLoad true.
     */
    public void setTapeDate(JSONObject tapeData){
        this.tapeData = tapeData;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLoad",true);
        Singleton.dispatchEvent(EVENT,EVENT_TAPE_LOAD, bundle);
    }

    /**
     * The two error methods use different Bundle keys, errorMsg here and msg in netError, and
     * onEvent reads each one with its own key.
     */
    public void TapeError(String errorMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg",errorMsg);
        Singleton.dispatchEvent(EVENT, EVENT_TAPE_ERROR,bundle);
    }

    public void netError(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("msg",msg);
        Singleton.dispatchEvent(EVENT, EVENT_NET_ERROR,bundle);
    }

    public JSONObject getTapeData(){
        return tapeData;
    }

    /**
     * Expects a loaded object that has data.content, because the chain calls a method on each
     * step's result.
     */
    public JSONArray getTapeItemsData(){
        return tapeData.optJSONObject("data").optJSONObject("content").optJSONArray("items");
    }

    public JSONObject getUserData(){
        return tapeData.optJSONObject("user_data");
    }

    public JSONObject getAskSetting(){
        return tapeData.optJSONObject("data").optJSONObject("ask_setting");
    }
    /**
     * Relies on getAskSetting returning a non-null object.
     */
    public JSONObject getRankChoose(){
        return getAskSetting().optJSONObject("rank_choose");
    }

    public static class TapeListener extends EventListener{

        @Override
        public String getListen() {
            return TapeData.EVENT;
        }

        public void onTapeLoaded(boolean isLoad){

        }
        public void onTapeLoadError(String errorMsg){

        }

        public void onNetError(String errorMsg){

        }

        @Override
        protected void onEvent(int event, Bundle parameters) {
            switch (event){
                case EVENT_TAPE_LOAD:
                    onTapeLoaded(parameters.getBoolean("isLoad"));
                    break;
                case EVENT_TAPE_ERROR:
                    onTapeLoadError(parameters.getString("errorMsg"));
                    break;
                case EVENT_NET_ERROR:
                    onNetError(parameters.getString("msg"));
                    break;
            }
        }
    }

    public interface ITapeOperationData{
        TapeData getTapeData();
    }

    /**
     * True only for an ITapeOperationData that returns a non-null instance; getData returns null
     * otherwise.
     */
    public static boolean hasData(IOperationData data) {
        return data != null && data instanceof ITapeOperationData && ((ITapeOperationData) data).getTapeData() != null;
    }

    public static TapeData getData(IOperationData data) {
        return (data != null && data instanceof ITapeOperationData) ? ((ITapeOperationData) data).getTapeData() : null;
    }
}
