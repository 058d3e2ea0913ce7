/*
 * Keeps one client socket for bound components. A start command opens the connection through a
 * connect task; on success a listen task reads from the socket, while text and JSON go out through
 * the shared writer. Callers bind to get the service, register listeners, then send. Every connect
 * result, each received JSON object and the end of the connection go to all registered listeners.
 * The socket field is the shared state: it is set only on a successful connect and cleared on
 * disconnect or when reading ends, so send and isConnect test it first.
 */
package dli.core.app.api.socket;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用連線Service
 * 
 * 
 */
public class SocketService extends Service {

	/**
	 * Handed to every binding client; getService returns this service, so clients call send,
	 * disconnect and the listener methods directly.
	 */
	private final IBinder socketBinder = new SocketBinder();
	/**
	 * Created on the first registration and null until then, which is why each walk over it checks
	 * for null first.
	 */
	private ArrayList<SocketListener> listenerList;

	private Socket socket;
	private SocketListenTask readTask;
	/**
	 * Taken from the connect task and used by both send methods; it is only meaningful while
	 * socket is set.
	 */
	private PrintWriter writer;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Connects only while no socket is held. The port falls back to 80 when the intent has no
		// "port" extra. A restart by the system brings no intent, and so no address: it waits for the
		// next start.
		if (socket == null && intent != null) {
			try {
				this.connect(intent.getExtras().getString("host"), intent.getExtras().getInt("port", 80));
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return socketBinder;
	}

	// extend Binder 已實例service相關動作
	public class SocketBinder extends Binder {
		public SocketService getService() {
			return SocketService.this;
		}
	}

	public void setSocketListener(SocketListener listener) {
		if (this.listenerList == null) {
			this.listenerList = new ArrayList<SocketListener>();
		}
		// Adding the same listener twice has no effect, so it is notified once per event.
		if (!this.listenerList.contains(listener)) {
			this.listenerList.add(listener);
		}
	}

	public void removeSockettListener(SocketListener listener) {
		if (this.listenerList != null) this.listenerList.remove(listener);
	}

	private void connect(String host, int port) throws UnknownHostException {
		Log.d("trace", "connect:" + host);
		// The host name is looked up by the task, off the main thread; an unknown host is told to
		// the listeners as a failed connect.
		InetSocketAddress remoteAddr = InetSocketAddress.createUnresolved(host, port);
		SocketConnectTask connectTask = new SocketConnectTask(remoteAddr).setOnConnectListener(connectListener);
		connectTask.execute();
	}

	private SocketConnectTask.OnExecuteListener connectListener = new SocketConnectTask.OnExecuteListener() {
		@Override
		public void onConnect(SocketConnectTask socketTask, boolean result, String message) {
			if (result) {
				// Socket and writer are taken only on success; on failure the fields keep their
				// old values, and listeners still get false with the message.
				socket = socketTask.getSocket();
				writer = socketTask.getWriter();
				// Reading starts only after the socket is stored; lines read are passed on through
				// readLineListener.
				readTask = new SocketListenTask(socket).setOnReadLineListener(readLineListener);
				readTask.execute();
			}
			if (listenerList != null) {
				for (SocketListener listener : listenerList) {
					listener.onConnect(result, message);
				}
			}
		}
	};

	public void send(String message) {
		Log.d("trace", "send:" + message);
		if (socket == null || !socket.isConnected()) {
			Log.d("trace", "socket not connected");
		} else {
			// println ends the message with a line break, one message per line; flush pushes it
			// out at once.
			writer.println(message);
			writer.flush();
		}
	}

	public void send(String action, JSONObject params) {
		Log.d("trace", "send:" + params);
		if (socket == null || !socket.isConnected()) {
			Log.d("trace", "socket not connected");
		} else {
			JSONObject json = new JSONObject();
			try {
				// One line holding an object with the keys action and param, the caller's params
				// nested under param.
				json.put("action", action);
				json.put("param", params);
				writer.println(json.toString());
				writer.flush();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void disconnect() {
		Log.d("trace", "disconnect");
		// An unconnected or already closed socket is skipped, yet the field is still cleared and
		// the service stopped.
		if (socket == null || !socket.isConnected() || socket.isClosed()) {
			Log.d("trace", "socket not connected");
		} else {
			try {
				// Output is shut down before input, then the socket is closed; an IOException at
				// any step skips the rest and is only logged.
				socket.shutdownOutput();
				socket.shutdownInput();
				socket.close();
				Log.d("trace", "socket close");
			} catch (IOException e) {
				Log.d("trace", "socket close fail");
			}
		}
		socket = null;
		this.stopSelf();
	}

	private SocketListenTask.OnReadLineListener readLineListener = new SocketListenTask.OnReadLineListener() {
		@Override
		public void onReadClose(String message) {
			// The connection ended (the server closed it, or disconnect): listeners are told.
			socket = null;
			if (listenerList != null) {
				for (SocketListener listener : listenerList) {
					listener.onConnect(false, message);
				}
			}
		}

		@Override
		public void onReadLine(JSONObject data) {
			if (listenerList != null) {
				Log.d("trace", "onData[" + listenerList.size() + "]");
				for (SocketListener listener : listenerList) {
					listener.onData(data);
				}
			}
		}
	};

	/**
	 * False when no socket is held; otherwise reports the socket's own isConnected state.
	 */
	public boolean isConnect() {
		return (socket != null) ? socket.isConnected() : false;
	}

	/**
	 * Closes any open connection when the system destroys the service.
	 */
	public void onDestroy() {
		Log.d("trace", "socket service onDestroy");
		super.onDestroy();
		this.disconnect();
	}

	// interface method
	public interface SocketListener {
		void onConnect(boolean result, String message);

		void onData(JSONObject data);
	}
}
