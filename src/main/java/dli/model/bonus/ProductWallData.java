/*
 * Stores a product list, the current product detail and a page number, and reports list loading,
 * paging progress, detail loading and errors as typed events under one EVENT name. The list
 * arrives either whole through setProductList or in chunks through productListPager, which builds
 * up the pages and sends progress events until the last one. isReady turns true once either path
 * completes. ProductWallListener is the receiving side: its final getListen and onEvent route each
 * code, with its Bundle values, to hooks that do nothing unless a subclass overrides them.
 */
package dli.model.bonus;

import android.os.Bundle;

import dli.app.EventListener;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductWallData {

    public static final String EVENT = "dli.model.ProductData.EVENT";

    private static final int EVENT_PRODUCTLIST_LOAD = 0;
    private static final int EVENT_PRODUCTLIST_PROGRESS = 1;
    private static final int EVENT_PRODUCTLIST_ERROR = 2;
    private static final int EVENT_PRODUCT_DEATIL_LOAD = 3;
    private static final int EVENT_PRODUCT_DEATIL_ERROR = 4;
    private static final int EVENT_NET_ERROR = 100;

    private JSONArray productArray = new JSONArray();
    private JSONObject product = new JSONObject();
    private JSONArray relatedArray = new JSONArray();
    /**
     * Set to true by a completed load; nothing in this class sets it back to false.
     */
    private boolean readyFlag = false;
    /**
     * Kept only for callers through setPageNo and getPageNo; none of this class's loading logic
     * reads it.
     */
    private int pageNo;

    public void setProductList(JSONArray productList){
        this.productArray = productList;
        this.readyFlag = true;
        Bundle data = new Bundle();
        // A "pager" value of false tells listeners that the list came in one piece rather than
        // through productListPager.
        data.putBoolean("pager",false);
        Singleton.dispatchEvent(EVENT,EVENT_PRODUCTLIST_LOAD,data);
    }

    public void productListPager(JSONArray productList , int count , int total){

        // A count of 1 marks the first chunk, which replaces any earlier list; later chunks are
        // appended to it element by element.
        if( this.productArray != null && count != 1){
            for(int i = 0;i < productList.length();i++){
                this.productArray.put(productList.optJSONObject(i));
            }
        }else{
            this.productArray = productList;
        }

        // With a total of 3, counts 1 and 2 each send a progress event with both numbers, and
        // count 3 marks the list ready and sends the load event with "pager" true.
        if(count < total){
            Bundle data = new Bundle();
            data.putInt("count",count);
            data.putInt("total", total);
            Singleton.dispatchEvent(EVENT, EVENT_PRODUCTLIST_PROGRESS, data);
        }else{
            this.readyFlag = true;
            Bundle data = new Bundle();
            data.putBoolean("pager",true);
            Singleton.dispatchEvent(EVENT,EVENT_PRODUCTLIST_LOAD,data);
        }

    }

    public void setPageNo(int _pageNo){
        this.pageNo = _pageNo;
    }

    public int getPageNo(){
        return this.pageNo;
    }

    public boolean isReady(){
        return this.readyFlag;
    }

    public JSONArray getProductList(){
        return this.productArray;
    }

    public JSONObject getProductDetail(){
        return this.product;
    }

    public JSONArray getRelatedList(){
        // Returns null when the current detail lacks "related_products"; if the key is present but
        // not an array, optJSONArray also gives null.
        if( this.product.has("related_products")){
            this.relatedArray = this.product.optJSONArray("related_products");
            return this.relatedArray;
        }else{
            return null;
        }
    }

    public void productListError(String err){
        Bundle data = new Bundle();
        data.putString("errorMsg",err);
        Singleton.dispatchEvent(EVENT,EVENT_PRODUCTLIST_ERROR,data);
    }

    /**
     * The previous detail is replaced before dispatch, so getProductDetail and getRelatedList read
     * the new product.
     */
    public void productLoaded(JSONObject product){
        this.product = product;
        Singleton.dispatchEvent(EVENT,EVENT_PRODUCT_DEATIL_LOAD);
    }

    public void productLoadError(String err){
        Bundle data = new Bundle();
        data.putString("errorMsg",err);
        Singleton.dispatchEvent(EVENT,EVENT_PRODUCT_DEATIL_ERROR,data);
    }

    public void onNetError(String error){
        Bundle data = new Bundle();
        data.putString("errorMsg",error);
        Singleton.dispatchEvent(EVENT,EVENT_NET_ERROR,data);
    }

    public interface IProductWallOperationData{
        ProductWallData getProductWallData();
    }

    /**
     * hasData requires a non-null ProductWallData from the holder; getData can pass a holder's
     * null through.
     */
    public static boolean hasData(IOperationData op){
        return op != null &&
               op instanceof ProductWallData.IProductWallOperationData &&
               ((ProductWallData.IProductWallOperationData) op).getProductWallData() != null;
    }

    public static ProductWallData getData(IOperationData op){
        return op != null &&
                op instanceof ProductWallData.IProductWallOperationData
                ? ((ProductWallData.IProductWallOperationData) op).getProductWallData() : null;
    }

    public static class ProductWallListener extends EventListener {
        /**
         * Declared final so subclasses cannot change which event is heard or how codes are routed;
         * they can only override the hooks.
         */
        @Override
        public final String getListen() {
            return ProductWallData.EVENT;
        }

        @Override
        protected final void onEvent(int eventType, Bundle data) {
            switch(eventType){
                case ProductWallData.EVENT_PRODUCTLIST_LOAD:
                    this.onProductListLoaded(data.getBoolean("pager"));
                    break;
                case ProductWallData.EVENT_PRODUCTLIST_ERROR:
                    this.onProductListError(data.getString("errorMsg"));
                    break;
                case ProductWallData.EVENT_PRODUCT_DEATIL_LOAD:
                    this.onProductDetailLoad();
                    break;
                case ProductWallData.EVENT_PRODUCT_DEATIL_ERROR:
                    this.onProductDetailError(data.getString("errorMsg"));
                    break;
                case ProductWallData.EVENT_NET_ERROR:
                    this.onNetError(data.getString("errorMsg"));
                    break;
                case ProductWallData.EVENT_PRODUCTLIST_PROGRESS:
                    this.onProductListProgress(data.getInt("count"),data.getInt("total"));
                    break;
            }
        }


        public void onProductListLoaded(boolean pager){}
        public void onProductListProgress(int count , int total){}
        public void onProductDetailLoad(){}
        public void onProductDetailError(String errorMsg){}
        public void onProductListError(String errorMsg){}
        public void onNetError(String errorMsg){}



    }

}
