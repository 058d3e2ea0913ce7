/*
 * Action request for the socket service client that holds only an action type: bind, unbind or
 * stop. SocketApiActor also treats any instance as a disconnect.
 */
package dli.actor.api.socket;

import dli.actor.book.ActionRequest;
import dli.model.action.IActionRequest;

public class SocketClientRequest extends ActionRequest implements IActionRequest {

    public static final int ACTION_BIND_SOCKET_CLIENT = 0;
    public static final int ACTION_UNBIND_SOCKET_CLIENT = 1;
    public static final int ACTION_STOP_SOCKET_CLIENT = 2;

    public SocketClientRequest(int actionType) {
        this.actionType = actionType;
    }
}
