/*
 * Holds the ad carousel list as a JSONArray and announces each change as an event under the EVENT
 * name. Setting the list or reporting an error dispatches an int code, and error reports add a
 * message Bundle. AdCarouselListener maps each code back to one of its overridable hooks. hasData
 * and getData pull the instance out of any IOperationData that implements
 * IAdCarouselOperationData.
 */
package dli.model.schoolAdmin;

import android.os.Bundle;

import dli.app.EventListener;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import org.json.JSONArray;

public class AdCarouselData {
    /**
     * These codes are shared with AdCarouselListener.onEvent and must stay distinct, or an event
     * would reach the wrong hook.
     */
    private static final int EVENT_AD_CAROUSEL_LOAD = 1;
    private static final int EVENT_NET_ERROR = 2;
    private static final int EVENT_LOAD_ERROR = 0;

    public static String EVENT = "dli.model.AdCarouselData.EVENT";

    private JSONArray adArray = new JSONArray();

    /**
     * 设置广告轮播信息；
     * @param adArray
     */
    public void setAdCarouselList(JSONArray adArray) {
        // A null input is replaced with an empty array, so getAdCarouselList never returns null;
        // setAdCarouselList(null) leaves a list of length 0.
        if (adArray != null) {
            this.adArray = adArray;
        } else {
            this.adArray = new JSONArray();
        }
        Singleton.dispatchEvent(EVENT, EVENT_AD_CAROUSEL_LOAD);
    }

    public JSONArray getAdCarouselList() {
        return this.adArray;
    }

    public static boolean hasData(IOperationData op) {
        return op != null && op instanceof AdCarouselData.IAdCarouselOperationData && ((AdCarouselData.IAdCarouselOperationData) op).getAdCarouselData() != null;
    }

    public static AdCarouselData getData(IOperationData op) {
        return op != null && op instanceof AdCarouselData.IAdCarouselOperationData ? ((AdCarouselData.IAdCarouselOperationData) op).getAdCarouselData() : null;
    }

    public void adCarouselError(String msg) {
        Bundle extras = new Bundle();
        // The key "msg" must match the one onEvent reads, or onAdCarouselError receives null.
        extras.putString("msg", msg);
        Singleton.dispatchEvent(EVENT, EVENT_LOAD_ERROR, extras);
    }

    public void netError(String errorMsg) {
        Bundle extras = new Bundle();
        extras.putString("errorMsg", errorMsg);
        Singleton.dispatchEvent(EVENT, EVENT_NET_ERROR, extras);
    }

    public static class AdCarouselListener extends EventListener {


        public void onAdCarouselLoad() {
        }

        public void onAdCarouselError(String msg) {
        }

        public void onNetError(String errorMsg) {
        }

        /**
         * Only the two error cases read extras, so the load case never touches the Bundle. Any
         * other code matches no case and is ignored.
         */
        public void onEvent(int event, Bundle extras) {
            switch (event) {
                case AdCarouselData.EVENT_AD_CAROUSEL_LOAD:
                    this.onAdCarouselLoad();
                    break;
                case AdCarouselData.EVENT_NET_ERROR:
                    this.onNetError(extras.getString("errorMsg"));
                    break;
                case AdCarouselData.EVENT_LOAD_ERROR:
                    this.onAdCarouselError(extras.getString("msg"));
                    break;
            }

        }

        /**
         * Returns the same name the data methods dispatch under, which ties this listener to them.
         */
        public String getListen() {
            return AdCarouselData.EVENT;
        }
    }

    public interface IAdCarouselOperationData {
        AdCarouselData getAdCarouselData();
    }
}
