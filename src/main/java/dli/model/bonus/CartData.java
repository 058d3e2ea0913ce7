/*
 * Keeps the cart JSON and reports cart operations (load, add, remove, modify, network failure) as
 * typed events under one EVENT name. Each notifier may build a Bundle, with failures carrying the
 * message under "errorMsg", and hands it to Singleton.dispatchEvent. CartDataListener is the
 * receiving side: it names EVENT as what it listens for and maps each type code back to a hook
 * that does nothing unless overridden. Only setCartData changes the stored cart; the other
 * notifiers just dispatch.
 */
package dli.model.bonus;

import android.os.Bundle;

import dli.app.EventListener;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartData {

    public static final String EVENT = "dli.model.CardData.EVENT";

    /**
     * These codes are private, yet CartDataListener can still switch on them because it is nested;
     * outside code works only through the hooks.
     */
    private static final int EVENT_CART_LOAD = 0;
    private static final int EVENT_CART_LOAD_ERROR = 1;
    private static final int EVENT_CART_ADD = 2;
    private static final int EVENT_CART_ADD_ERROR = 3;
    private static final int EVENT_CART_REMOVE = 4;
    private static final int EVENT_CART_REMOVE_ERROR = 5;
    private static final int EVENT_CART_MOTIFY      = 6;
    private static final int EVENT_CART_MOTIFY_ERROR      = 7;
    private static final int EVENT_NET_ERROR = 8;

    private JSONObject cartData = new JSONObject();
    /**
     * Refreshed from cartData on each getCartList call; nothing else writes it.
     */
    private JSONArray cartList = new JSONArray();

    public void setCartData(JSONObject cartData){
        this.cartData = cartData;
        // The new object is stored first, so it is already in place when the load event goes out.
        this.cartDataLoaded();
    }

    public JSONObject getCartData(){
        return this.cartData;
    }

    public JSONArray getCartList(){
        // optJSONArray yields null when "products" is missing or is not an array, so callers must
        // handle a null list, and that null also replaces this field.
        this.cartList = this.cartData.optJSONArray("products");
        return this.cartList;
    }

    public void cartDataLoaded(){
        Singleton.dispatchEvent(EVENT, EVENT_CART_LOAD);
    }

    public void cartDataLoadError(String errorMsg){
        Bundle data = new Bundle();
        data.putString("errorMsg",errorMsg);
        Singleton.dispatchEvent(EVENT, EVENT_CART_LOAD_ERROR, data);
    }

    /**
     * Carries no payload; listeners only learn that an add happened.
     */
    public void addToCart(){
        Singleton.dispatchEvent(EVENT, EVENT_CART_ADD);
    }

    public void addToCartError(String errorMsg){
        Bundle data = new Bundle();
        data.putString("errorMsg",errorMsg);
        Singleton.dispatchEvent(EVENT, EVENT_CART_ADD_ERROR, data);
    }

    public void netError(String errorMsg){
        Bundle data = new Bundle();
        data.putString("errorMsg",errorMsg);
        Singleton.dispatchEvent(EVENT, EVENT_NET_ERROR, data);
    }

    public void remove(){
        Singleton.dispatchEvent(EVENT, EVENT_CART_REMOVE);
    }

    public void removeError(String errorMsg){
        Bundle data = new Bundle();
        data.putString("errorMsg",errorMsg);
        Singleton.dispatchEvent(EVENT,EVENT_CART_REMOVE_ERROR,data);
    }

    public void motify(){
        Singleton.dispatchEvent(EVENT,EVENT_CART_MOTIFY);
    }
    public void motifyError(String errorMsg){
        Bundle data = new Bundle();
        data.putString("errorMsg",errorMsg);
        Singleton.dispatchEvent(EVENT,EVENT_CART_MOTIFY_ERROR,data);
    }

    public interface ICartOperationData{
        CartData getCartData();
    }

    /**
     * hasData demands a non-null CartData from the holder; getData returns whatever the holder
     * gives, or null when op is null or of another type.
     */
    public static boolean hasData(IOperationData op){
        return op != null &&
                op instanceof ICartOperationData &&
                ((CartData.ICartOperationData) op).getCartData() != null;
    }

    public static CartData getData(IOperationData op){
        return op != null &&
                op instanceof CartData.ICartOperationData
                ? ((CartData.ICartOperationData) op).getCartData() : null;
    }

    public static class CartDataListener extends EventListener {
        @Override
        public String getListen() {
            return CartData.EVENT;
        }

        @Override
        protected void onEvent(int eventType, Bundle data){
            switch (eventType){
                case CartData.EVENT_CART_LOAD:
                    this.onCartDataLoaded();
                    break;

                case CartData.EVENT_CART_LOAD_ERROR:
                    this.onCartDataLoadError(data.getString("errorMsg"));
                    break;

                case CartData.EVENT_CART_ADD:
                    this.onAddToCart();
                    break;
                case CartData.EVENT_CART_ADD_ERROR:
                    this.onAddToCartError(data.getString("errorMsg"));
                    break;

                case CartData.EVENT_CART_REMOVE:
                    this.onRemove();
                    break;

                case CartData.EVENT_CART_REMOVE_ERROR:
                    this.onRemoveError(data.getString("errorMsg"));
                    break;

                case CartData.EVENT_CART_MOTIFY:
                    this.onMotify();
                    break;

                case CartData.EVENT_CART_MOTIFY_ERROR:
                    this.onMotifyError(data.getString("errorMsg"));
                    break;

                case CartData.EVENT_NET_ERROR:
                    this.onNetError(data.getString("errorMsg"));
                    break;

            }
        }

        /**
         * Subclasses override only the hooks they need; the rest do nothing.
         */
        public void onCartDataLoaded(){}
        public void onCartDataLoadError(String errorMsg){}
        public void onAddToCart(){}
        public void onAddToCartError(String errorMsg){}
        public void onRemove(){}
        public void onRemoveError(String errorMsg){}
        public void onMotify(){}
        public void onMotifyError(String errorMsg){}
        public void onNetError(String errorMsg){}

    }
}
