/*
 * Sends push registration ids to the Drupal API. execute stores the operation data and chooses add
 * or delete by the request's action type. Each branch builds a JSON body, attaches a listener and
 * passes the request to that same operation data. Add sends reg_id and key_source, and delete also
 * sends account. Only delete replies are logged, and timeouts are ignored.
 */
package dli.actor.user;

import android.content.Context;
import android.util.Log;

import dli.actor.Actor;
import dli.actor.api.drupal.DrupalApiRequest;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgActor extends Actor {

    /**
     * Set by every execute call and read by add_regId and del_regId, so those helpers must run
     * only after execute has stored it.
     */
    private IOperationData op;

    public PushMsgActor (Context context){

    }

    @Override
    public boolean execute(IActionRequest request, IOperationData op) {

        this.op = op;

        // Action types other than the two GCM constants do nothing.
        switch (request.getActionType()){
        case PushMsgRequest.ACTION_GCM_ADD_REGID:
            add_regId ((PushMsgRequest)request);
            break;
        case PushMsgRequest.ACTION_GCM_DEL_REGID:
            del_regId ((PushMsgRequest)request);
        default:
            break;
        }

        // Returns false on every path, whatever becomes of the API request.
        return false;
    }

    @Override
    public boolean canDo(IActionRequest request) {
        // Only PushMsgRequest instances are accepted, which is what makes the casts in execute
        // hold.
        return request instanceof PushMsgRequest;
    }

    private void add_regId (PushMsgRequest request)
    {
        try {
            // If building the body throws a JSONException, the request is never sent and the stack
            // trace is printed.
            DrupalApiRequest addRegRequest = new DrupalApiRequest
                    ("msg_card/apns_gcm/add_reg_id",
                            new JSONObject()
                                    .put("reg_id",request.getRegId())
                                    .put("key_source", request.key_source()));

            addRegRequest.setApiListener(new DrupalApiRequest.ApiListener() {
                @Override
                public void onResult(DrupalApiResult result) {
                    if (result.isSuccess()){

                    }
                }

                @Override
                public void onTimeout() {

                }
            });

            op.executeAction(addRegRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void del_regId (PushMsgRequest request)
    {
        try {
            // A request built with the three-argument PushMsgRequest constructor has a null
            // account, and org.json's put then drops the key, so the body carries only reg_id and
            // key_source.
            DrupalApiRequest addRegRequest = new DrupalApiRequest
                    ("msg_card/apns_gcm/delete_reg_id",
                            new JSONObject()
                                    .put("account",request.getAccount())
                                    .put("reg_id",request.getRegId())
                                    .put("key_source",request.key_source()));

            addRegRequest.setApiListener(new DrupalApiRequest.ApiListener() {
                @Override
                public void onResult(DrupalApiResult result) {

                    if (result.isSuccess()){
                        Log.e("resultSuccess",""+result);
                    }else{
                        Log.e("resultNONO",""+result);
                    }
                }
                @Override
                public void onTimeout() {

                }
            });

            op.executeAction(addRegRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
