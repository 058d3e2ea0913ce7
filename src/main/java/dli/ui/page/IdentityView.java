/*
 * Shows the students of an exam in a grid fed by a StudentItem adapter, and keeps that grid in
 * step with an ExamOperationData through two listeners. A change to the student list replaces the
 * adapter's list. Tapping a student whose status is 0 or 5 stores that student as the user data.
 * That change then reaches userListener, which opens a confirm dialog with the student's name.
 * Confirming sends a CHANGE_STATUS request for STATUS_WAIT_SEVER_IDENTITY. Listeners are attached
 * in init when a constructor got data, or later by setOperationData, and removeOperationData
 * detaches them.
 */
package dli.ui.page;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dli.actor.appInformation.AppInformationRequest;
import dli.mepub.controller.R;
import dli.model.operationdata.IOperationData;
import dli.model.operationdata.exam.ExamOperationData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdentityView extends RelativeLayout {

	private LayoutInflater _inflater;
	private ExamOperationData _data;
	private Context _context;
	/**
	 * Each constructor creates this before init, because init attaches it to the grid.
	 */
	private StudentItem _adapter;
	private View _identityView;
	private GridView _grvStudentNumbers;
	private AlertDialog UserInformationDialog;
	
	/**
	 * Without data the grid starts empty; setOperationData then hooks the data.
	 */
	public IdentityView(Context context) {
		super(context);
		_context = context;
		_adapter = new StudentItem(_context, null);
		init();
	}

	/**
	 * The argument must be a non-null ExamOperationData: it is cast and its student data read
	 * without a check.
	 */
	public IdentityView(Context context, IOperationData dat){
		super(context);
		_context = context;
		_data = (ExamOperationData)dat;
		_adapter = new StudentItem(_context, _data.getStudentData());
		init();
	}
	
	public IdentityView(Context context, AttributeSet attrs, IOperationData data) {
		super(context, attrs);
		_context = context;
		_data = (ExamOperationData)data;
		_adapter = new StudentItem(_context, _data.getStudentData());
		init();
	}
	
	/**
	 * Unhooks the old data and listens to the new one.
	 */
	public void setOperationData(IOperationData operationData) {
		if(_data != null) {
			_data.removeStudentDataListener(studentListener);
			_data.removeUserDataListener(userListener);
		}
		// operationData must be a non-null ExamOperationData, because the listeners are added
		// straight onto it.
		_data = (ExamOperationData)operationData;
		_data.addStudentDataListener(studentListener);
		_data.addUserDataListener(userListener);
	}
	
	/**
	 * Afterwards taps on the grid do nothing, because the click handler checks _data for null.
	 */
	public void removeOperationData() {
		if(_data != null) {
			_data.removeStudentDataListener(studentListener);
			_data.removeUserDataListener(userListener);
		}
		_data = null;
	}
	
	private void init() {
		_inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the inflated layout to this view, so the grid is found
		// under the returned root.
		_identityView = _inflater.inflate(R.layout.identity_view, this);
		_grvStudentNumbers = (GridView)_identityView.findViewById(R.id.grvStudents);
		_grvStudentNumbers.setAdapter(_adapter);	

		_grvStudentNumbers.setPadding(5, 5, 5, 5);
		_grvStudentNumbers.setHorizontalSpacing(10);
		_grvStudentNumbers.setVerticalSpacing(10);
		// The dimension is converted to an int column width by truncation.
		_grvStudentNumbers.setColumnWidth((int)_context.getResources().getDimension(R.dimen.user_icon));
		
		_grvStudentNumbers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
		    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
		    		long arg3) {
				// Only status 0 or 5 can be picked; for example, status 3 is ignored. setUserData
				// triggers userListener, which opens the confirm dialog.
				if((((StudentItem)arg0.getAdapter()).getItemStatus(position) == 0 || 
					((StudentItem)arg0.getAdapter()).getItemStatus(position) == 5)&& _data != null) {
					_data.setUserData((JSONObject)arg0.getAdapter().getItem(position));
				}
		    }
		});
		// Only a constructor that received data registers here; the no-data constructor relies on
		// setOperationData.
		if(_data != null) {
			_data.addStudentDataListener(studentListener);
			_data.addUserDataListener(userListener);
		}
	}
	
/*		Dialog */
	private DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Confirming dismisses the dialog and then sends the status change through the exam
			// data; _data must not be null by then.
			_data.executeAction(new AppInformationRequest(AppInformationRequest.CHANGE_STATUS,ExamOperationData.STATUS_WAIT_SEVER_IDENTITY));
		}
	};
		
	private DialogInterface.OnClickListener CancelClick = new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();				
		}
	};
		
	/**
	 * The message view is looked up after show(), when the dialog has built its views; the dialog
	 * is kept in UserInformationDialog.
	 */
	private void ShowAlertDialogAnd2Button(String str){
		UserInformationDialog = new AlertDialog.Builder(_context).setMessage(str)
		.setPositiveButton(getResources().getString(R.string.confirm), OkClick)
		.setNegativeButton(getResources().getString(R.string.cancel), CancelClick).show();
			
		TextView txtMessage=(TextView)UserInformationDialog.findViewById(android.R.id.message);
		txtMessage.setTextSize(40); 
		txtMessage.setGravity(Gravity.CENTER);
	}


    private ExamOperationData.UserDataChangeListener userListener = new ExamOperationData.UserDataChangeListener() {

		@Override
		public void onUserDataChangeChange(JSONObject userData) {
			// Null data or data without chName opens no dialog.
			if(userData != null && userData.has("chName")){
				try {
					String str = "姓名：" + userData.getString("chName");
					ShowAlertDialogAnd2Button(str);
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
		}
    };

    private ExamOperationData.StudentDataChangeListener studentListener = new ExamOperationData.StudentDataChangeListener() {
		@Override
		public void onStudentDataChangeChange(JSONArray studentData) {
			// Each change passes the whole new list to the adapter.
			_adapter.setList(studentData);			
		}    	
    };
}
