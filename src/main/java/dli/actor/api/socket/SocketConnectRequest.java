/*
 * Holds the host, port and link mode for opening a socket connection; the action type is always
 * ACTION_START_SOCKET_CLIENT.
 */
package dli.actor.api.socket;

import dli.actor.book.ActionRequest;
import dli.model.action.IActionRequest;

/**
 *  連上伺服主機與port
 *
 */

public class SocketConnectRequest extends ActionRequest implements IActionRequest {

    private String host;
    private int port;

    public static final int ACTION_START_SOCKET_CLIENT = 0;
    private int mode;

    public static final int MODE_WWW = 0;
    public static final int MODE_LAN = 1;

    /**
     * Defaults to MODE_LAN, under which SocketApiActor drops the link on a network change instead
     * of reconnecting.
     */
    public SocketConnectRequest(String host, int port){
        this.actionType = SocketConnectRequest.ACTION_START_SOCKET_CLIENT;
        this.host = host;
        this.port = port;
        this.mode = MODE_LAN;
    }

    public SocketConnectRequest(String host, int port, int mode){
        this.actionType = SocketConnectRequest.ACTION_START_SOCKET_CLIENT;
        this.host = host;
        this.port = port;
        // The mode is not checked, and SocketApiActor handles any value other than MODE_WWW as
        // LAN.
        this.mode = mode;
    }

    public int getPort(){
        return this.port;
    }

    public String getHost(){
        return this.host;
    }

    public int getMode() {
        return this.mode;
    }
}
