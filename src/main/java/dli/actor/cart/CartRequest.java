/*
 * Carries one cart action and its arguments; the constructor used fixes the action type, and the
 * fields it doesn't set stay at 0 or null.
 */
package dli.actor.cart;

import dli.actor.book.ActionRequest;

import org.json.JSONArray;

public class CartRequest extends ActionRequest {
    public static final int ACTION_CART_LOAD = 0;
    public static final int ACTION_CART_ADD = 1;
    public static final int ACTION_CART_REMOVE = 2;
    public static final int ACTION_CART_MOTIFY = 3;

    /**
     * Package-private and filled only by the matching constructor; CartActor rejects the 0 default
     * in each id it checks.
     */
    int line_item_id;
    int pid;
    int quantity;
    int order_id;
    JSONArray list;

    public CartRequest() {
        this.actionType = ACTION_CART_LOAD;
    }

    public CartRequest(int pid, int quantity) {
        this.actionType = ACTION_CART_ADD;
        this.pid = pid;
        this.quantity = quantity;
    }

    public CartRequest(int line_item_id) {
        this.actionType = ACTION_CART_REMOVE;
        this.line_item_id = line_item_id;
    }

    /**
     * Update action: for example new CartRequest(7, items) sends order 7 with items as its line
     * items.
     */
    public CartRequest(int order_id,JSONArray list) {
        this.actionType = ACTION_CART_MOTIFY;
        this.order_id = order_id;
        this.list = list;
    }

    public int getPid() {
        return pid;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getLineItemId() {
        return line_item_id;
    }
    public int getOrderId() {
        return order_id;
    }
    public JSONArray getList() {
        return list;
    }
}
