/*
 * Runs an exam activity workflow against ExamOperationData, one ActiviyApiRequest type per step,
 * often by issuing the next request or a socket send through the operation data. Starting an
 * activity records ids and requests it from the server. A class update loops LOAD_USER and
 * UPDATE_USER over the uid list to collect StudentData, then reports STATUS_DATA_OK. Login and
 * SET_USER move the identity status. Answer-log steps send each entry as updateAnswerLog and then
 * the score as updateScore. Fields carry state from one call to the next.
 */
package dli.actor.api.activity;

import android.util.Log;

import dli.actor.Actor;
import dli.actor.api.socket.SocketApiRequest;
import dli.actor.api.socket.SocketFileRequest;
import dli.actor.appInformation.AppInformationRequest;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;
import dli.model.operationdata.exam.ExamOperationData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityApiActor extends Actor{
	/**
	 * Set by steps that see ExamOperationData. SET_USER's status check, the UPDATE_ANSWER_LOG loop
	 * and SAVE_ANSWER_LOG's saved branch read it even when they did not set it, so an earlier step
	 * must have set it.
	 */
	private ExamOperationData examData;
	private IOperationData _data;
	private JSONObject actionData;
	/**
	 * Uid list of the class being loaded. UPDATE_CLASS starts a load only while this list is
	 * empty, and the list stays unset until START_ACTIVITY creates it.
	 */
	private JSONArray userList;
	private JSONArray StudentData=new JSONArray();
	private JSONArray answerLog;
	/**
	 * Index of the current request; UPDATE_ANSWER_LOG_STEP sends only when it is above -1.
	 */
	private int index=0;
	/**
	 * Last uid handled by SET_USER. It starts at -1, so the first uid, even 0, counts as a change.
	 */
	private int currentUid=-1;
	/**
	 * Shared cursor for the student loop and the answer-log loop; each loop resets it to 0 when it
	 * finishes.
	 */
	private int currentPosition=0;
	private int uidListlength;

	@Override
	public boolean execute(IActionRequest request, IOperationData data) {
		// Every call overwrites the shared actionData and index with the incoming request's
		// values.
		_data=data;
		actionData = ((ActiviyApiRequest)request).getActionData();
		index = ((ActiviyApiRequest)request).getIndex();
		switch(request.getActionType()){
		case ActiviyApiRequest.START_ACTIVITY:
			/** 讀取Activity檔案 */
			userList = new JSONArray();
			if(_data instanceof ExamOperationData){
				this.examData = (ExamOperationData)_data;
				// optInt gives 0 for a missing key, and mode is replaced only when present.
				examData.setMessageID(this.actionData.optInt("mid"));
				examData.setClassID(this.actionData.optInt("classID"));
				if(this.actionData.has("mode"))examData.setMode(this.actionData.optString("mode"));
				_data.executeAction(new ActiviyApiRequest(ActiviyApiRequest.LOAD_ACTIVITY,null));
			}
			
		break;
		case ActiviyApiRequest.LOAD_ACTIVITY:
			/** 讀取Activity */
			_data.executeAction(new SocketApiRequest(SocketApiRequest.ACTION_SOCKET_CLIENT_SEND_DATA,"loadActivity",this.actionData));
			break;
		case ActiviyApiRequest.LOAD_CLASS:
			/** 讀取班級 */
			_data.executeAction(new SocketApiRequest(SocketApiRequest.ACTION_SOCKET_CLIENT_SEND_DATA,"loadClass",this.actionData));
			break;
		case ActiviyApiRequest.UPDATE_ACTIVITY:
			/** 更新書籍完成 */
			if(_data instanceof ExamOperationData){
				this.examData = (ExamOperationData)_data;
				/** 讀取書籍檔案 */
				examData.setMessageID(this.actionData.optInt("mid"));
				examData.setBookPath(this.actionData.optString("bookUrl"));
				examData.setMessageTitle(this.actionData.optString("title"));
				_data.executeAction(new SocketFileRequest(SocketFileRequest.ACTION_SOCKET_FILE_DOWNLOAD,examData.getBookPath()));
			}
			break;
		case ActiviyApiRequest.UPDATE_CLASS:
			if(_data instanceof ExamOperationData){
				examData = (ExamOperationData)_data;
				// Ignores further class updates until the current student load finishes and resets
				// userList.
				if(userList.length()==0){
					userList = this.actionData.optJSONArray("uidList");
					
					examData.setClassID(this.actionData.optInt("gid"));
					examData.setClassTitle(this.actionData.optString("gname"));
					examData.setStudentIDList(userList);
					StudentData = new JSONArray();
					_data.executeAction(new ActiviyApiRequest(ActiviyApiRequest.LOAD_USER,null));
				}
			}
			break;
		case ActiviyApiRequest.LOAD_USER:
			if(_data instanceof ExamOperationData){
				examData = (ExamOperationData)_data;
				actionData = new JSONObject();
				uidListlength = examData.getStudentIDList().length();
				try {
					actionData.put("uid",examData.getStudentIDList().getInt(currentPosition));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				_data.executeAction(new SocketApiRequest(SocketApiRequest.ACTION_SOCKET_CLIENT_SEND_DATA,"loadUser",this.actionData));
			}
			break;
		case ActiviyApiRequest.UPDATE_USER:
			try {
				// Each loaded student gets an empty logs array before joining StudentData. With
				// three uids, positions 0, 1 and 2 are loaded. After the third reply the cursor is
				// 3, so the list is stored and the cursor is reset.
				this.actionData.put("logs", new JSONArray());
				StudentData.put(this.actionData); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			currentPosition++;
			if(currentPosition < uidListlength){
				_data.executeAction(new ActiviyApiRequest(ActiviyApiRequest.LOAD_USER,null));
			}else{
				if(_data instanceof ExamOperationData){
					examData = (ExamOperationData)_data;
					examData.setStudentData(StudentData);
					currentPosition = 0;
					_data.executeAction(new AppInformationRequest(AppInformationRequest.CHANGE_STATUS,ExamOperationData.STATUS_DATA_OK));
					userList = new JSONArray();
				}	
			}
			break;
		case ActiviyApiRequest.LOGIN:
			if(_data instanceof ExamOperationData){
				examData = (ExamOperationData)_data;
				try {
					actionData.put("account", examData.getUserData().getString("account"));
					actionData.put("pass", examData.getUserData().getString("pass"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			_data.executeAction(new SocketApiRequest(SocketApiRequest.ACTION_SOCKET_CLIENT_SEND_DATA,"login",this.actionData));
			break;
		case ActiviyApiRequest.SET_USER:
			if(_data instanceof ExamOperationData){
				examData = (ExamOperationData)_data;
			}
			// A repeat of the same uid does nothing, so only a change moves the status.
			if(currentUid != this.actionData.optInt("uid")){
				currentUid = this.actionData.optInt("uid");
				if(currentUid > 0){
					// STATUS_WAIT_SEVER_IDENTITY leads to STATUS_IDENTITY. Any other status leads to
					// STATUS_SEVER_IDENTITY_NOT_OK and clears the user data.
					if(examData.getStatus() == ExamOperationData.STATUS_WAIT_SEVER_IDENTITY){
						_data.executeAction(new AppInformationRequest(AppInformationRequest.CHANGE_STATUS,ExamOperationData.STATUS_IDENTITY));
					}else{
						_data.executeAction(new AppInformationRequest(AppInformationRequest.CHANGE_STATUS,ExamOperationData.STATUS_SEVER_IDENTITY_NOT_OK));
						examData.setUserData(null);
					}
				}else{
					// For a uid of 0 or below, including a missing one, only a message equal to
					// the text null counts as success.
					String msg = this.actionData.optString("message");
					if("null".equals(msg)){
						_data.executeAction(new AppInformationRequest(AppInformationRequest.CHANGE_STATUS,ExamOperationData.STATUS_DATA_OK));
					}else{
						_data.executeAction(new AppInformationRequest(AppInformationRequest.CHANGE_STATUS,ExamOperationData.STATUS_SEVER_IDENTITY_NOT_OK));
						examData.setUserData(null);
					}
				}
			}
			break;
		case ActiviyApiRequest.UPDATE_USER_STATUS:
			if(_data instanceof ExamOperationData){
				examData = (ExamOperationData)_data;
				StudentData = new JSONArray();
				// Searches the array from getStudentData. The first entry whose uid matches gets
				// the new status and ends the search, while entries that fail to read are skipped.
				StudentData = examData.getStudentData();
				uidListlength = StudentData.length();
				for(int i = 0;i < uidListlength;i++){
					try {
						if(StudentData.getJSONObject(i).getInt("uid") == this.actionData.getInt("uid")){
							StudentData.getJSONObject(i).put("status", this.actionData.getInt("status"));
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				examData.setStudentData(StudentData);
			}		
			break;
		case ActiviyApiRequest.UPDATE_ANSWER_LOG:
			answerLog = new JSONArray();
			try {
				answerLog = this.actionData.getJSONArray("logs");
				uidListlength = answerLog.length();
				while(currentPosition < uidListlength){
					// In choiceExplain mode, only the entry at the request's index is sent, and
					// only once. Other modes send every entry from the cursor onward, each tagged
					// with its position.
					if(examData.getMode().equals("choiceExplain") == true){
						/** 將記錄的位子取出 */
						index = ((ActiviyApiRequest)request).getIndex();
						/** 將記錄取出 */
						actionData = answerLog.getJSONObject(index);
						Log.i("trace","ActiviyApiRequest get index: " + index );
						Log.i("trace","ActiviyApiRequest get actionData: " + actionData.toString());
						_data.executeAction(new ActiviyApiRequest(ActiviyApiRequest.UPDATE_ANSWER_LOG_STEP,actionData,index));
						break;
					}else{
						actionData = answerLog.getJSONObject(currentPosition);
						_data.executeAction(new ActiviyApiRequest(ActiviyApiRequest.UPDATE_ANSWER_LOG_STEP,actionData,currentPosition));
						currentPosition++;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			/** 最後執行更新資料庫成績 */
			if(_data instanceof ExamOperationData) {
				examData = (ExamOperationData)_data;
				try {
					// If totalScore is missing, the JSONException is caught and no score is sent.
					_data.executeAction(new SocketApiRequest(SocketApiRequest.ACTION_SOCKET_CLIENT_SEND_DATA,"updateScore",examData.getUserData().getJSONObject("totalScore")));
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Reset even when choiceExplain stopped early, so the next log starts from its first
			// entry.
			currentPosition = 0;
			break;
		case ActiviyApiRequest.UPDATE_ANSWER_LOG_STEP:
			/** 最後執行插入資料庫成績 */
			if(index > -1){
			_data.executeAction(new SocketApiRequest(SocketApiRequest.ACTION_SOCKET_CLIENT_SEND_DATA,"updateAnswerLog",this.actionData));	/**< 針對每一題的更新作業 >*/
			}
			break;
		case ActiviyApiRequest.SAVE_ANSWER_LOG:
			// When isSave is true, the exam modes go on to STATUS_RESULT. Otherwise the user's log is
			// resent through UPDATE_ANSWER_LOG.
			if(this.actionData.optBoolean("isSave") == true){/**< 第一次作答作業 >*/
				if(examData.getMode().equals("choiceExam") || examData.getMode().equals("essayExam")){
					_data.executeAction(new AppInformationRequest(AppInformationRequest.CHANGE_STATUS,ExamOperationData.STATUS_RESULT));
				}else{
					/** 此State目前沒有功能 */
					Log.i("trace",actionData.toString());
				}
			}else{
				if(_data instanceof ExamOperationData) {
					examData = (ExamOperationData)_data;
				}
				if(examData.getMode().equals("choiceExam") || examData.getMode().equals("essayExam") ){
					// Without an explicit index, the new request reads the index key of the user
					// data, or -1 if there is none.
					_data.executeAction(new ActiviyApiRequest(ActiviyApiRequest.UPDATE_ANSWER_LOG,examData.getUserData()));
				}else{
					// choiceExplain resends the log at the request's index.
					_data.executeAction(new ActiviyApiRequest(ActiviyApiRequest.UPDATE_ANSWER_LOG,examData.getUserData(),index));
					Log.i("trace","重傳: "+actionData.toString()+ index );
				}
			}
			break;
		}
		return false;
	}

	@Override
	public boolean canDo(IActionRequest request) {
		return request instanceof ActiviyApiRequest?true:false;
	}


}
