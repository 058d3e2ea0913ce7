/*
 * Keeps one socket connection to a host that carries JSON lines, driven by action requests. A
 * connect request resolves the host into an API address and a file address one port higher, then
 * starts a SocketConnectTask; the request completes when that task calls back. After a successful
 * connect, a SocketListenTask reads incoming lines and hands each action and param to the current
 * SocketData, while send writes one JSON object per line. Uploads and downloads run as separate
 * tasks against the file address. A broadcast receiver compares network snapshots and, based on
 * the link mode and linkBreak, either drops the socket or reconnects to the saved API address.
 */
package dli.actor.api.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import dli.actor.Actor;
import dli.core.app.Compatibility;
import dli.core.app.api.socket.SocketConnectTask;
import dli.core.app.api.socket.SocketDownloadTask;
import dli.core.app.api.socket.SocketListenTask;
import dli.core.app.api.socket.SocketUploadTask;
import dli.model.SocketData;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;
import dli.model.operationdata.ISocketOperationData;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketApiActor extends Actor {

    /**
     * Taken from the connect task on success and nulled by disconnect; send and disconnect check
     * it before using it.
     */
    private Socket socket;
    /**
     * Last Wi-Fi IP seen. It is updated only inside isNetworkChange, when the network type and
     * connected flag are unchanged but the IP differs.
     */
    private int wifiIP;

    /**
     * Kept through a network loss so the receiver can reconnect. A disconnect made while linkBreak
     * is clear sets it to null, which stops any reconnect.
     */
    private InetSocketAddress apiAddress;
    /**
     * Same host, one port higher than the API port: port 8000 gives 8001. Only the upload and
     * download tasks use it.
     */
    private InetSocketAddress fileAddress;
    /**
     * Mode of the last connect request. The receiver reconnects only when this equals MODE_WWW;
     * any other value is handled as LAN.
     */
    private int linkMode;

    private PrintWriter writer;

    /**
     * Replaced by every execute call whose data is ISocketOperationData; incoming lines and status
     * updates go to whichever instance was set last.
     */
    private SocketData socketData;

    /**
     * Connect requests waiting for the connect task's callback. onConnect completes and clears all
     * of them, whether the connect worked or failed.
     */
    private LinkedList<SocketConnectRequest> connetRequest;
    private SocketListenTask readTask;

    /**
     * Snapshot of the active network. isNetworkChange replaces it on each broadcast, and connect
     * refuses to start a task while it is null or not connected.
     */
    private NetworkInfo networkInfo;

    private BroadcastReceiver _receiver;
    /**
     * Set once the network is found lost or the LAN changed, and cleared when a connect succeeds;
     * while set, disconnects skip the shutdown calls and keep apiAddress for reconnecting.
     */
    private boolean linkBreak;


    public SocketApiActor(Context context) {
        connetRequest = new LinkedList<>();
        // The first snapshot is taken here so the first broadcast has a state to compare against.
        networkInfo = getNetwork(context);
        _receiver = new NetworkReceiver();
        linkBreak = false;
    }

    /**
     * The receiver is created but not registered here. The caller must register it for network
     * broadcasts to reach isNetworkChange.
     */
    public BroadcastReceiver getNetworkReceiver() {
        return _receiver;
    }



    /** 判斷網路是否有變更
     * @return 網路有變更
     */
    private boolean isNetworkChange(Context context) {
        boolean change = false;
        NetworkInfo newInfo = getNetwork(context);

        if (networkInfo == null && newInfo != null) {
            // 無網路->有網路
            change = true;
        } else if (networkInfo != null && newInfo == null) {
            // 有網路->無網路
            change = true;
        } else if (networkInfo != null && newInfo != null) {
            // Same network type: a change in the connected flag alone counts as a change.
            if (networkInfo.getType() == newInfo.getType()) {
                if (networkInfo.isConnected() == newInfo.isConnected()) {
                    // wifi網路可能發生變化
                    if (newInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        // Moving between two Wi-Fi networks keeps the type and the connected flag,
                        // so a different IP is the only sign of a LAN move.
                        int newIp = wifiManager.getConnectionInfo().getIpAddress();
                        if (wifiIP != newIp) {
                            // ip change
                            wifiIP = newIp;
                            change = true;
                        }
                    }
                } else {
                    change = true;
                }
            } else {
                // 網路類型改變 (wifi<->3G)
                change = true;
            }
        }

        // The snapshot is replaced even when nothing changed, so the next broadcast compares
        // against the latest state.
        networkInfo = newInfo;
        return change;
    }

    /** 取得網路狀態資訊
     * @return 網路狀態資訊
     */
    private NetworkInfo getNetwork(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active; the rest of the class treats null as no network.
        return conn.getActiveNetworkInfo();
    }





    /**
     * On success, takes over the task's socket and writer, clears linkBreak and starts a line
     * listener on AsyncTask_POOL_NEW. Reconnects started by the receiver queue no request, so for
     * them only the status update is seen.
     */
    private SocketConnectTask.OnExecuteListener connectListener = new SocketConnectTask.OnExecuteListener() {
        @Override
        public void onConnect(SocketConnectTask sender, boolean result, String message) {
            Log.d("trace", "task: onConnect[" + result + "]: " + message);
            if (result) {
                socket = sender.getSocket();
                writer = sender.getWriter();
                linkBreak = false;

                readTask = new SocketListenTask(socket).setOnReadLineListener(
                        readLineListener
                );
                Compatibility.execute(readTask, Compatibility.AsyncTask_POOL_NEW);
            }
            for (SocketConnectRequest request : connetRequest) {
                actionComolete(request);
            }

            connetRequest.clear();
            updateStatus(result, message);
        }
    };

    private SocketListenTask.OnReadLineListener readLineListener = new SocketListenTask.OnReadLineListener() {
        @Override
        public void onReadLine(JSONObject data) {
            // An absent "action" is passed as an empty string and an absent "param" as null.
            socketData.onRequest(data.optString("action"), data.optJSONObject("param"));
        }

        @Override
        public void onReadClose(String message) {
            // A closed read side takes the same disconnect path, so linkBreak decides whether
            // apiAddress is kept.
            disconnect();
        }
    };




    /**
     * Always returns false. The SocketData from the operation data is picked up first so later
     * steps report to it. A connect request returns early; the other checks are separate ifs. File
     * requests with other action types are ignored.
     */
    @Override
    public boolean execute(IActionRequest request, IOperationData data) {

        if (data instanceof ISocketOperationData) {
            socketData = ((ISocketOperationData) data).getSocketData();
        }

        if (request instanceof SocketConnectRequest) {
            connect((SocketConnectRequest) request);
            return false;
        } else if (request instanceof SocketFileRequest) {
            switch (request.getActionType()) {
                case SocketFileRequest.ACTION_SOCKET_FILE_UPLOAD:
                    upload(((SocketFileRequest) request).getFilePath());
                    break;
                case SocketFileRequest.ACTION_SOCKET_FILE_DOWNLOAD:
                    download(((SocketFileRequest) request).getFilePath());
                    break;
            }
        }

        if (request instanceof SocketApiRequest) {
            send(((SocketApiRequest) request).getSocketAction(), ((SocketApiRequest) request).getData());
        }

        if (request instanceof SocketClientRequest) {
            // Any SocketClientRequest reaching here disconnects, although canDo accepts only the
            // stop type.
            disconnect();
        }

        return false;
    }

    @Override
    public boolean canDo(IActionRequest request) {
        // File requests are accepted whatever their action type.
        if (request instanceof SocketConnectRequest) {
            return true;
        } else if (request instanceof SocketFileRequest) {
            return true;
        } else if (request instanceof SocketApiRequest) {
            return request.getActionType() == SocketApiRequest.ACTION_SOCKET_CLIENT_SEND_DATA;
        } else if (request instanceof SocketClientRequest) {
            return request.getActionType() == SocketClientRequest.ACTION_STOP_SOCKET_CLIENT;
        }

        return false;
    }



    private void connect(SocketConnectRequest request) {

        // Resolving the host fails for an unknown host, and a port outside 0 to 65535 also fails:
        // port 65535 makes a file port of 65536, so InetSocketAddress throws and the status
        // reports false.
        linkMode = request.getMode();
        try {
            apiAddress = new InetSocketAddress(InetAddress.getByName(request.getHost()), request.getPort());
            fileAddress = new InetSocketAddress(InetAddress.getByName(request.getHost()), request.getPort() + 1);

            if (connect(apiAddress)) {

                // The request is queued only when a task was started, since only then will
                // onConnect complete it.
                connetRequest.add(request);
            }
        } catch (UnknownHostException | IllegalArgumentException e) {
            Log.d("trace", "主機位址解析失敗");
            updateStatus(false, "主機位址解析失敗");
        }
    }

    private boolean connect(InetSocketAddress address) {
        // Uses the last stored snapshot rather than querying the network again.
        if ((networkInfo != null) && networkInfo.isConnected()) {
            SocketConnectTask task = new SocketConnectTask(address).setOnConnectListener(
                    connectListener
            );
            task.execute();
            return true;
        } else {
            Log.d("trace", "沒有網路連線");
            updateStatus(false, "沒有網路連線");
            return false;
        }

    }

    /**
     * Wraps the message as {"action": action, "param": data} on one line, matching the line reader
     * on the listen side. When not connected, or when put throws, nothing is sent.
     */
    private void send(String action, JSONObject data) {
        Log.d("trace", "send:" + data);

        if (socket != null && socket.isConnected()) {
            JSONObject post = new JSONObject();

            try {
                post.put("action", action);
                post.put("param", data);
                writer.println(post);
                writer.flush();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d("trace", "socket not connected");
        }
    }

    /**
     * Needs a SocketData that reports connected. The task is registered with socketData before it
     * starts, then runs on AsyncTask_POOL_FIVE. A missing file is only logged.
     */
    private void upload(String filePath) {
        Log.d("trace", "upload: " + filePath);
        if (socketData.isConnect()) {
            File file = new File(filePath);
            if (file.exists()) {
                SocketUploadTask task = new SocketUploadTask(fileAddress, file);
                socketData.startUpload(task);
                Compatibility.execute(task, Compatibility.AsyncTask_POOL_FIVE);
            } else {
                Log.d("trace", "file not found");
            }
        } else {
            Log.d("trace", "socket disconnect");
        }
    }

    private void download(String filePath) {
        // Unlike upload there is no file check, and nothing is logged when not connected.
        if (socketData.isConnect()) {
            SocketDownloadTask task = new SocketDownloadTask(fileAddress, filePath);
            socketData.startDownload(task);
            Compatibility.execute(task, Compatibility.AsyncTask_POOL_FIVE);
        }
    }

    /**
     * With linkBreak clear, it shuts both directions, closes the socket, clears apiAddress and
     * reports "disconnect". With linkBreak set, it skips the shutdowns, keeps apiAddress and
     * reports "network lost". With no socket or no connection, it reports "socket not connected".
     */
    private void disconnect() {
        String message = "disconnect";
        if (socket != null && socket.isConnected() && !socket.isClosed()) {
            try {
                if (!linkBreak) {
                    socket.shutdownOutput();
                    socket.shutdownInput();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                socket.close();
                if(linkBreak) {
                    message = "network lost";
                } else {
                    apiAddress = null; //斷線連線後不再重連
                }
                // After a successful close isClosed() is true, so the status sent is false.
                updateStatus(!socket.isClosed(), message);
                socket = null;
                // Reassigned after reporting, so the log shows the outcome rather than the
                // reported message.
                message = "socket close";
            } catch (IOException e) {
                e.printStackTrace();
                message = "socket close fail";
                updateStatus(!socket.isClosed(), message);
            }

        } else {
            message = "socket not connected";
            updateStatus(false, message);
            socket = null;
        }

        Log.d("trace", message);
    }

    private void updateStatus(boolean status, String message) {
        // Skipped while no request has supplied a SocketData yet, for example when a broadcast
        // arrives first.
        if (socketData != null) {
            socketData.setConnectStatus(status, message);
        }
    }


    /**
     * 監聽網路狀態變更
     */
    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isNetworkChange(context)) {
                // 0 does nothing, 1 reconnects, 2 and 3 drop the link. With a live socket and a
                // live network after a change, LAN mode gives 3 and WWW mode gives 1 only if
                // linkBreak is set. A live socket with no network gives 2. Without a socket, only
                // WWW mode with linkBreak set gives 1.
                int linkStatus = 0;
                if (socket != null && socket.isConnected()) {
                    if ((networkInfo != null) && networkInfo.isConnected()) {

                        if(linkMode == SocketConnectRequest.MODE_WWW) { // www
                            if(linkBreak) {
                                linkStatus = 1;
                            }
                        } else { // lan
                            linkStatus = 3;
                        }
                    } else {
                        linkStatus = 2;
                    }

                } else {
                    if(linkMode == SocketConnectRequest.MODE_WWW) { // www
                        if(linkBreak) {
                            linkStatus = 1;
                        }
                    }
                }


                switch (linkStatus) {
                    case 0: // 沒有連線與連線信息
                        break;
                    case 1: // 重新連線
                        // Null after a disconnect made with linkBreak clear, so no reconnect
                        // follows it.
                        if(apiAddress != null) {
                            Log.d("trace", "reconnect");
                            connect(apiAddress);
                        }

                        break;
                    case 2: // 主動斷線
                        Log.d("trace", "linkBreak");
                        // Set before disconnect so that it skips the shutdowns and keeps
                        // apiAddress for a later WWW reconnect.
                        linkBreak = true;
                        disconnect();

                        break;
                    case 3: // 區網改變, 主動斷線
                        Log.d("trace", "diff lan");
                        // Only WWW mode ever chooses status 1, so after a LAN drop no automatic
                        // reconnect happens.
                        linkBreak = true;
                        disconnect();

                        break;
                }
            }
        }
    }
}
