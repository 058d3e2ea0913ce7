/*
 * Drives a socket connection that lives in SocketService: connect requests start the service with
 * host and port, bind requests attach to it, and sends go through the bound service. Each connect
 * or bind request waits in its own list until the matching callback completes and clears it. The
 * service reports connection state and incoming JSON through socketListener. That listener passes
 * them on as status changes and receive requests to the last ExamOperationData that execute saw.
 */
package dli.actor.api.socket;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import dli.actor.Actor;
import dli.actor.appInformation.AppInformationRequest;
import dli.core.app.api.socket.SocketService;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;
import dli.model.operationdata.exam.ExamOperationData;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketClientActor extends Actor {

    private Context context; // 用context來引用socket
    private SocketService socket;
    private Intent intent;
    /**
     * True only between onServiceConnected and an unbind or onServiceDisconnected; sends are
     * dropped while false.
     */
    private boolean bindServic;

    /**
     * Replaced on every execute call; the listener callbacks depend on execute having run at least
     * once.
     */
    private ExamOperationData examOperationData;

    private LinkedList<SocketConnectRequest> connetRequest;
    private LinkedList<SocketClientRequest> bindRequest;
    private LinkedList<SocketClientRequest> unbnidRequest;



    public SocketClientActor(Context context){
        this.context = context;
        this.bindServic = false;

        connetRequest = new LinkedList<>();
        bindRequest = new LinkedList<>();
        unbnidRequest = new LinkedList<>();
    }

    /**
     * onServiceConnected gets the service from the binder, attaches the listener, marks the
     * service bound and completes the waiting bind requests.
     */
    private ServiceConnection socketBind = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // onServiceDisconnected runs only when the service dies unexpectedly, not on
            // unbindService.
            socket.removeSockettListener(socketListener);
            bindServic = false;
            finish(unbnidRequest);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            socket = ((SocketService.SocketBinder) service).getService();
            socket.setSocketListener(socketListener);
            bindServic = true;
            finish(bindRequest);
        }
    };

    private SocketService.SocketListener socketListener = new SocketService.SocketListener() {
        private String action;
        private JSONObject param;
        @Override
        public void onConnect(boolean connect, String message) {
            // Shows the service's message, reports a bound or unbound status, then completes every
            // waiting connect request whatever the result.
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            // 通知連線狀態
            if(connect) {
                examOperationData.executeAction(new AppInformationRequest(AppInformationRequest.CHANGE_STATUS, ExamOperationData.STATUS_BIND));
            } else {
                examOperationData.executeAction(new AppInformationRequest(AppInformationRequest.CHANGE_STATUS, ExamOperationData.STATUS_UNBIND));
            }
            finish(connetRequest);
        }

        @Override
        public void onData(JSONObject data) {
            Log.d("trace", "on socket data" + data);
            try {

                // 轉送socket收到的資料
                action = data.getString("action");
                param = data.getJSONObject("param");
                examOperationData.executeAction(new SocketApiRequest(SocketApiRequest.ACTION_SOCKET_CLIENT_RECEIVE_DATA, action, param));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean execute(IActionRequest request, IOperationData data) {
        boolean needBack = false;

        examOperationData = (ExamOperationData) data;

        if(request instanceof SocketApiRequest){ // 在使用API上要做的事情。
            // Sends are dropped while not bound; other API action types are ignored here.
            if(request.getActionType() == SocketApiRequest.ACTION_SOCKET_CLIENT_SEND_DATA && bindServic){
                socket.send(((SocketApiRequest) request).getSocketAction(), ((SocketApiRequest) request).getData());
            }
        } else if(request instanceof SocketConnectRequest){
            intent = new Intent(context, SocketService.class);
            // Host and port reach the service as the extras "host" and "port".
            intent.putExtra("host", ((SocketConnectRequest) request).getHost());
            intent.putExtra("port", ((SocketConnectRequest) request).getPort());
            context.startService(intent);
            connetRequest.add((SocketConnectRequest) request);
            needBack = true;
        } else if(request instanceof  SocketClientRequest){
            switch(request.getActionType()){
                case SocketClientRequest.ACTION_BIND_SOCKET_CLIENT:
                    bindRequest.add((SocketClientRequest) request);
                    Intent intent = new Intent(context, SocketService.class);
                    context.bindService(intent, socketBind, Context.BIND_AUTO_CREATE);
                    needBack = true;
                    break;
                case SocketClientRequest.ACTION_UNBIND_SOCKET_CLIENT:
                    // unbindService does not call onServiceDisconnected, so the unbind ends here.
                    context.unbindService(socketBind);
                    // Needs a prior bind, since socket is set only in onServiceConnected.
                    socket.removeSockettListener(socketListener);
                    bindServic = false;
                    break;
                case SocketClientRequest.ACTION_STOP_SOCKET_CLIENT:
                    // Disconnects through the service before stopping it, which also needs the
                    // service to have been bound.
                    socket.disconnect();
                    Intent intent1 = new Intent(context, SocketService.class);
                    context.stopService(intent1);
                    break;
            }
        }

        return needBack;
    }

    @Override
    public boolean canDo(IActionRequest request) {
        // Every action type of these three request kinds is accepted.
        return request instanceof SocketConnectRequest
                || (request instanceof SocketClientRequest)
                || (request instanceof SocketApiRequest);
    }

    public boolean isBind(){
        return this.bindServic;
    }

    /**
     * Completes each entry that is an IActionRequest, then empties the list so no request
     * completes twice.
     */
    private void finish(LinkedList<?> requestList) {
        for(Object request: requestList) {
            if(request instanceof IActionRequest) {
                actionComolete((IActionRequest)request);
            }
        }
        requestList.clear();
    }

}
