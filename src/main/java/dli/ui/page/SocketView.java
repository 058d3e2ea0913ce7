/*
 * Shows a host and port form and one button that either connects or stops a socket client,
 * depending on the exam data's status. Both constructors store the data and call init, which
 * inflates the layout into this view, fills default host and port text and wires the button. Each
 * click reads the data's status at that moment and sends either a SocketConnectRequest or a
 * SocketClientRequest through executeAction. setHost and the getters let other code read and write
 * the two fields.
 */
package dli.ui.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import dli.actor.api.socket.SocketClientRequest;
import dli.actor.api.socket.SocketConnectRequest;
import dli.mepub.controller.R;
import dli.model.operationdata.IOperationData;
import dli.model.operationdata.exam.ExamOperationData;

public class SocketView extends RelativeLayout{

	private EditText _edtIp;
	private EditText _edtPort;
    private Button _btnSocket;
    private View _socketView;
    private Context _context;
    private ExamOperationData _data;
    private LayoutInflater _inflater;
    
    public SocketView(Context context, IOperationData data) {
        super(context);
        _context = context;
        // The data must be an ExamOperationData; any other IOperationData throws
        // ClassCastException here.
        _data = (ExamOperationData)data;
        init();
    }

    public SocketView(Context context, AttributeSet attrs, IOperationData data) {

        super(context, attrs);
        _context = context;
        _data = (ExamOperationData)data;
        init();
    }
    
    /**
     * Replaces the data the click handler consults; the handler reads _data on each click, so the
     * swap takes effect on the next press.
     */
    public void setOperationData(IOperationData operationData){
        this._data = (ExamOperationData)operationData;
    }
    
    private void init(){
        /*init socket view*/
        _inflater=(LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this view and returns this
        // view, so the findViewById calls below search it.
        _socketView = _inflater.inflate(R.layout.scoket, this);
        _edtIp = (EditText)_socketView.findViewById(R.id.edtIP);
        _edtIp.setText("172.18.2.63");
        _edtPort = (EditText)_socketView.findViewById(R.id.edtPort);
        _edtPort.setText("10232");
        _btnSocket = (Button)_socketView.findViewById(R.id.btnSocket);
        _btnSocket.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                
                /* not connected yet, so connect; otherwise stop the socket client */
                if(_data.getStatus() == ExamOperationData.STATUS_UNBIND){
                    // A port field that is empty or not a number is marked, and nothing connects.
                    int port;
                    try {
                        port = Integer.parseInt(_edtPort.getText().toString());
                    } catch (NumberFormatException e) {
                        _edtPort.setError(getResources().getString(R.string.port));
                        return;
                    }
                    _data.executeAction(new SocketConnectRequest(_edtIp.getText().toString(), port));
                }
                else{
                    _data.executeAction(new SocketClientRequest(SocketClientRequest.ACTION_STOP_SOCKET_CLIENT));
                }
                    
            }
        });
    }
    
    public void setHost(String name, int port){
        _edtIp.setText(name);
        _edtPort.setText(Integer.toString(port));
    }
    
    public String getHostName(){
        return _edtIp.getText().toString();
    }

    /**
     * Unlike the click handler, nothing is checked here: empty or non-numeric port text throws
     * NumberFormatException to the caller.
     */
    public int getHostPort(){
        return Integer.parseInt(_edtPort.getText().toString());
    }

}
