/*
 * Turns cart requests into encrypted POST calls to the shop/cart endpoints and reports each
 * outcome to the CartData taken from the current operation data. execute picks one of four private
 * methods by action type. Each of them builds a DrupalApiRequest, attaches a listener and hands it
 * to op.executeAction, so results arrive later through the listener rather than from execute. The
 * op and cartData fields are overwritten on every execute call and are read by those listeners
 * when they fire. Failures split three ways: timeouts, unsuccessful results with no data, and
 * unsuccessful results that carry data, which go to netError.
 */
package dli.actor.cart;

import android.content.Context;
import android.util.Log;

import dli.actor.Actor;
import dli.actor.api.drupal.DrupalApiRequest;
import dli.core.app.api.drupal.DrupalApiCmd;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.mepub.controller.R;
import dli.model.action.IActionRequest;
import dli.model.bonus.CartData;
import dli.model.operationdata.IOperationData;

import org.json.JSONException;
import org.json.JSONObject;

public class CartActor extends Actor {
    /**
     * Operation data from the latest execute call, used to send the built API requests.
     */
    private IOperationData op;

    /**
     * Replaced on each execute call. Listeners read this field when they fire, so an execute call
     * made before an earlier response arrives sends that response to the newer CartData.
     */
    private CartData cartData;
    /**
     * Used only to look up the timeout message string.
     */
    private Context context;

    public CartActor(Context context) {
        this.context = context;
    }

    /**
     * Acts only when the operation data implements ICartOperationData; otherwise the request is
     * ignored. Unknown action types are dropped without notice, and the result is always false
     * whether or not a call was started.
     */
    @Override
    public boolean execute(IActionRequest request, IOperationData data) {
        op = data;
        if (op instanceof CartData.ICartOperationData) {
            cartData = ((CartData.ICartOperationData) op).getCartData();
            // The casts rely on the request being a CartRequest, the only type canDo accepts.
            switch (request.getActionType()) {
                case CartRequest.ACTION_CART_LOAD:
                    loadCartList((CartRequest) request);
                    break;
                case CartRequest.ACTION_CART_ADD:
                    addToCart((CartRequest) request);
                    break;
                case CartRequest.ACTION_CART_REMOVE:
                    remove((CartRequest) request);
                    break;
                case CartRequest.ACTION_CART_MOTIFY:
                    motify((CartRequest) request);
                    break;
                default:

                    break;
            }

        }

        return false;
    }

    @Override
    public boolean canDo(IActionRequest request) {
        return request instanceof CartRequest;
    }

    /**
     * Posts an empty argument object. On success the response object replaces the cart through
     * setCartData. A successful result with no JSON object changes nothing and reports nothing.
     */
    private void loadCartList(CartRequest request) {
        DrupalApiRequest dataRequest = new DrupalApiRequest(
                "shop/cart/list", new JSONObject(), DrupalApiCmd.ENCRYPT_POST);
        dataRequest.setApiListener(new DrupalApiRequest.ApiListener() {

            @Override
            public void onTimeout() {
                cartData.cartDataLoadError(context.getString(R.string.timeout_try_again));
            }

            @Override
            public void onResult(DrupalApiResult result) {
                if (result.isSuccess()) {
                    try {
                        if (result.getJsonObject() != null) {
                            cartData.setCartData(result.getJsonObject());
                        }
                    } catch (JSONException e) {
                        cartData.cartDataLoadError(e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    // Unsuccessful results without data are reported as cart errors; those that
                    // carry data go to netError instead.
                    if (result.getData() == null) {
                        cartData.cartDataLoadError(result.getMessages());
                    } else if (result.getData() != null) {
                        cartData.netError(result.getMessages());
                    }
                }
            }
        });
        op.executeAction(dataRequest);
    }

    /**
     * Only product ids above zero are sent. For example pid 0, which every constructor except
     * CartRequest(int, int) leaves in place, is rejected before any request is built. Quantity is
     * sent as given, unchecked.
     */
    private void addToCart(CartRequest request) {
        if (request.getPid() > 0) {
            try {
                DrupalApiRequest dataRequest = new DrupalApiRequest("shop/cart/add", new JSONObject().put("pid",
                        request.getPid()).put("quantity", request.getQuantity()), DrupalApiCmd.ENCRYPT_POST);
                dataRequest.setApiListener(new DrupalApiRequest.ApiListener() {
                    @Override
                    public void onTimeout() {
                        cartData.addToCartError(context.getString(R.string.timeout_try_again));
                    }

                    @Override
                    public void onResult(DrupalApiResult result) {
                        if (result.isSuccess()) {
                            // Success only signals CartData; the response body is not read here.
                            cartData.addToCart();
                        } else {
                            if (result.getData() == null) {
                                cartData.addToCartError(result.getMessages());
                            } else if (result.getData() != null) {
                                cartData.netError(result.getMessages());
                            }

                        }
                    }
                });
                op.executeAction(dataRequest);
            } catch (JSONException e) {
                cartData.addToCartError(e.getMessage());
            }
        } else {
            cartData.addToCartError("Not Correct ProductID");
        }
    }

    /**
     * Line item ids must be above zero, the same guard addToCart uses for product ids.
     */
    private void remove(CartRequest request) {
        if (request.getLineItemId() > 0) {
            try {
                DrupalApiRequest dataRequest = new DrupalApiRequest("shop/cart/delete", new JSONObject().put("line_item_id",
                        request.getLineItemId()), DrupalApiCmd.ENCRYPT_POST);
                dataRequest.setApiListener(new DrupalApiRequest.ApiListener() {
                    @Override
                    public void onTimeout() {
                        cartData.removeError(context.getString(R.string.timeout_try_again));
                    }

                    @Override
                    public void onResult(DrupalApiResult result) {
                        if (result.isSuccess()) {
                            cartData.remove();
                        } else {
                            if (result.getData() == null) {
                                cartData.removeError(result.getMessages());
                            } else if (result.getData() != null) {
                                cartData.netError(result.getMessages());
                            }

                        }
                    }
                });
                op.executeAction(dataRequest);
            } catch (JSONException e) {
                cartData.removeError(e.getMessage());
            }
        } else {
            cartData.removeError("Not Correct ProductID");
        }
    }


    /**
     * Sends order_id together with the request's line_item array, unchanged. Only the order id is
     * checked. A null list leaves line_item out, because JSONObject.put with a null value removes
     * the key.
     */
    private void motify(CartRequest request) {
        if (request.getOrderId() > 0) {
            try {
                JSONObject args = new JSONObject();
                args.put("order_id", request.getOrderId());
                args.put("line_item", request.getList());
                Log.e("args", args.toString());

                DrupalApiRequest dataRequest = new DrupalApiRequest("shop/cart/update", args, DrupalApiCmd.ENCRYPT_POST);
                dataRequest.setApiListener(new DrupalApiRequest.ApiListener() {
                    @Override
                    public void onTimeout() {
                        cartData.motifyError(context.getString(R.string.timeout_try_again));
                    }

                    @Override
                    public void onResult(DrupalApiResult result) {
                        if (result.isSuccess()) {
                            try {
                                // motify is signalled before the new cart is applied, so a
                                // JSONException from reading or applying the response arrives as
                                // motifyError after motify has already fired.
                                cartData.motify();
                                cartData.setCartData(result.getJsonObject());
                            } catch (JSONException e) {
                                cartData.motifyError(e.getMessage());
                            }

                        } else {
                            if (result.getData() == null) {
                                cartData.motifyError(result.getMessages());
                            } else if (result.getData() != null) {
                                cartData.netError(result.getMessages());
                            }

                        }
                    }
                });
                op.executeAction(dataRequest);
            } catch (JSONException e) {
                cartData.motifyError(e.getMessage());
            }
        } else {
            cartData.motifyError("Not Correct ProductID");
        }
    }


}
