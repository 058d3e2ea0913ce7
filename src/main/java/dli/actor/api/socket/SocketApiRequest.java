/*
 * Carries one socket API message: an action type, the action name and its JSON parameters. Send
 * requests go out through SocketApiActor or SocketClientActor, and SocketClientActor builds
 * receive requests from incoming lines.
 */
package dli.actor.api.socket;

import dli.actor.book.ActionRequest;
import dli.model.action.IActionRequest;

import org.json.JSONObject;

/**
 *
 *   考試中與伺服器連接後的操作
 *
 */
public class SocketApiRequest extends ActionRequest implements IActionRequest {

    // --- actionType ---
    public static final int ACTION_SOCKET_CLIENT_SEND_DATA = 0;
    public static final int ACTION_SOCKET_CLIENT_RECEIVE_DATA = 1;
    public static final int ACTION_SOCKET_CLIENT_RECEIVE_DATA_ERROR = 2;
    private String socketAction;
    private JSONObject data;

    public SocketApiRequest(int actionType, String socketAction, JSONObject data){
        this.actionType = actionType;
        this.socketAction = socketAction;
        this.data = data;
    }

    public String getSocketAction(){
        return this.socketAction;
    }

    public JSONObject getData(){
        return this.data;
    }
}
