/*
 * Holds the client-side state of one exam session on top of the book state. That state is a status
 * code, a time counter, an error counter, the JSON user, member and student data, titles, IDs,
 * mode, typeface and a SocketData connection. Setters for status, time, error count, user data and
 * student data store the value, then call their listeners synchronously; the other setters only
 * store. Each add method registers a listener once and immediately calls it with the current
 * value, so a new listener starts in sync without waiting for the next change.
 */
package dli.model.operationdata.exam;

import android.graphics.Typeface;
import android.util.Log;

import dli.model.SocketData;
import dli.model.operationdata.ISocketOperationData;
import dli.model.operationdata.book.BookOperationData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamOperationData extends BookOperationData implements ISocketOperationData
{
	/**
	 * Status codes passed to setStatus and sent to ExamStatusChangeListener; the constructor
	 * starts at STATUS_UNBIND (3).
	 */
	public final static int
	STATUS_UNLOGIN                = 1,
	STATUS_LOGIN                  = 2,
	STATUS_UNBIND                 = 3,
	STATUS_BIND                   = 4,
	STATUS_DATA_LOADING           = 5,
	STATUS_DATA_OK                = 6,
	STATUS_WAIT_SEVER_IDENTITY    = 7,
	STATUS_IDENTITY               = 8,
	STATUS_RULE                   = 9,
	STATUS_EXAM                   = 10,
	STATUS_WAIT_TO_UPLOAD         = 11,
	STATUS_RESULT                 = 12,
	STATUS_SEVER_IDENTITY_OK      = 13,
	STATUS_SEVER_IDENTITY_NOT_OK  = 14,
	STATUS_WAIT_SCORE             = 15,
	STATUS_CHECK_SCORE            = 16,
	STATUS_UPLOAD_SCORE           = 17;
	
	/**
	 * Starting values the constructor gives the time counter (12000) and the error counter (3).
	 */
	public final static int EXAM_TIME = 12000,
							MAX_ERROR_TIME = 3;
	
	/**
	 * Values for setMode and getMode; a new instance starts in ESAY_EXAM mode, that is
	 * "essayExam".
	 */
	public final static String CHOICE_EXAM = "choiceExam", ESAY_EXAM = "essayExam", CHOICE_EXPLAIN = "choiceExplain";
	
	private String _classTitle;
	private String _mTitle;
	/**
	 * Starts null until setStudentIDList is called, unlike the student data array below, which
	 * starts empty.
	 */
	private JSONArray _uidList;
	/**
	 * User and member objects start empty, so their getters return a non-null JSONObject until a
	 * setter stores something else.
	 */
	private JSONObject _userData = new JSONObject(),
					   _memberData = new JSONObject();
	private JSONArray _studentsData = new JSONArray();
	/**
	 * One SocketData is made per instance, and getSocketData returns that same object each time.
	 * Fields marked transient are skipped by serializers that honour the modifier; the lazy
	 * getters below hand out an empty list whenever a listener field is null.
	 */
	private transient SocketData _socketData = new SocketData();
	private transient List<ExamDataChangeListener>   _examDatalistener   = new ArrayList<ExamDataChangeListener>();
	private transient List<ExamStatusChangeListener> _userStatusListener = new ArrayList<ExamStatusChangeListener>();
	private transient List<StudentDataChangeListener>_studentDataListener= new ArrayList<StudentDataChangeListener>();
	private transient List<UserDataChangeListener>   _userDataListener   = new ArrayList<UserDataChangeListener>();	
	private transient List<CurentTimeChangeListener>_curentTimeListener  = new ArrayList<CurentTimeChangeListener>();	
	private transient List<CurentErrorNumberChangeListener>  _curentErrorListener              = new ArrayList<CurentErrorNumberChangeListener>();

	/**
	 * Field initializers run before this body, so these assignments set the starting state even
	 * though the fields are declared further down: unbound, time 12000, error count 3, not
	 * correct, essay mode.
	 */
	public ExamOperationData()
	{
		super();
		this._status        = STATUS_UNBIND;
		this._curentTime    = EXAM_TIME;
		this._curentErrorNum= MAX_ERROR_TIME;
		this._isCorrect     = false;
		this._mode          = ESAY_EXAM;
	}
	public void setStatus( int status )
	{
		// The new code goes to each status listener even when it equals the old one; nothing
		// limits it to the STATUS_ constants.
		this._status = status;
		
		for( ExamStatusChangeListener listener : _userStatusListener )
		{
			listener.onExamStatusChangeChange(this._status);
		}
	}
	public void setStudentIDList( JSONArray uid )
	{
		// Stores the array reference without notifying anyone, so later edits to the caller's
		// array show through getStudentIDList.
		this._uidList = uid;
	}
	public void setStudentData( JSONArray data )
	{
		this._studentsData = data;
		// Each student data listener gets the newly stored array, including null if null was
		// passed.
		for( StudentDataChangeListener listener : _studentDataListener )
		{
			listener.onStudentDataChangeChange(this._studentsData);
		}
	}
	
	public JSONArray getStudentIDList(  )
	{
		return this._uidList;
	}
	
	public void setUserData( JSONObject data )
	{
		this._userData = data;
		for( UserDataChangeListener listener : _userDataListener )
		{
			listener.onUserDataChangeChange(this._userData);
		}
	}
	
	/**
	 * Unlike setUserData, this stores the object without calling any listener.
	 */
	public void setMemberData( JSONObject data )
	{
		this._memberData = data;
	}
	
	public void setIsCorrect( boolean isCorrect )
	{
		this._isCorrect = isCorrect;
	}
	
	public void setCurentErrorNumber( int errorNumber )
	{
		// No bound check; e.g. setCurentErrorNumber(2) stores 2, and each error listener is then
		// called with 2.
		this._curentErrorNum = errorNumber;
		for( CurentErrorNumberChangeListener listener : _curentErrorListener )
		{
			listener.onCurentErrorNumberChangeChange(this._curentErrorNum);
		}
	}
	
	public void setCurentTime( int number )
	{
		// Any int is accepted; each time listener receives the stored value, e.g. 11999 after
		// setCurentTime(11999).
		this._curentTime = number;
		for( CurentTimeChangeListener listener : _curentTimeListener )
		{
			listener.onCurentTimeChange(this._curentTime);
		}
	}
	
	/**
	 * These one-line setters store their value without notifying any listener.
	 */
	public void setMessageID( int mid ){ this._mid = mid; }
	
	public void setClassID( int classid ){ this._classid = classid; }
	
	public void setMessageTitle( String title ){ this._mTitle = title; }
	
	public void setClassTitle( String title ){ this._classTitle = title; }
	
	public void setMode( String mode ){ this._mode = mode; }
	
	public void setTypeface( Typeface font ){ this._font = font; }
	
	public Typeface getTypeface(  ){ return this._font; }
	
	public int getStatus(  ){ return this._status; }
	
	public int getCurentTime(  ){ return this._curentTime; }
	
	public int getCurentErrorNumber(  ){ return this._curentErrorNum; }
	
	public String getMessageTitle(){ return this._mTitle; }
	
	public String getClassTitle(){ return this._classTitle; }
	
	public String getMode(){ return this._mode; }

	public JSONObject getUserData(){ return this._userData; }

	public JSONObject getMemberData(){ return this._memberData; }
	
	public JSONArray getStudentData(){ return this._studentsData; }
	
	public int getMessageID(){ return this._mid; }
	
	public int getClassID(){ return this._classid; }
	
	public boolean getIsCorrect(){ return this._isCorrect; }
	
	/** The classroom connection that SocketApiActor keeps for this exam. */
	@Override
	public SocketData getSocketData(){ return this._socketData; }
	
	/**
	 * Each getter swaps a null listener field for a new empty list before returning it, so the add
	 * and remove methods work even when a field was left null.
	 */
	private List<ExamDataChangeListener> getExamDataListener() { if( _examDatalistener == null ) _examDatalistener = new ArrayList<ExamDataChangeListener>(); return _examDatalistener;}
	private List<ExamStatusChangeListener> getExamStatusListener() { if( _userStatusListener == null ) _userStatusListener = new ArrayList<ExamStatusChangeListener>(); return _userStatusListener;}
	private List<UserDataChangeListener> getUserDataListener() { if( _userDataListener == null ) _userDataListener = new ArrayList<UserDataChangeListener>(); return _userDataListener;}
	private List<StudentDataChangeListener> getStudentDataListener() { if( _studentDataListener == null ) _studentDataListener = new ArrayList<StudentDataChangeListener>(); return _studentDataListener;}
	private List<CurentTimeChangeListener> getCurentTimeListener() { if( _curentTimeListener == null )  _curentTimeListener = new ArrayList<CurentTimeChangeListener>(); return _curentTimeListener;}
	private List<CurentErrorNumberChangeListener> getCurentErrorNumberListener() { if( _curentErrorListener == null ) _curentErrorListener = new ArrayList<CurentErrorNumberChangeListener>(); return _curentErrorListener;}
	
	public void addExamDataListener( ExamDataChangeListener handler )
	{
		// The handler is added before its first callback, so it is already registered while
		// onExamDataChangeChange runs with this whole object.
		if( getExamDataListener().indexOf(handler) == -1 )
		{
			getExamDataListener().add( handler );
			handler.onExamDataChangeChange(this);
		}
	}
	public void addExamStatusListener( ExamStatusChangeListener handler )
	{
		if( getExamStatusListener().indexOf( handler ) == -1 )
		{
			getExamStatusListener().add( handler );
			handler.onExamStatusChangeChange(this._status);
			// Logs the handler's toString at debug level, with the interface name as the tag.
			Log.d( "ExamStatusChangeListener" , handler.toString() );
		}
	}
	
	public void addUserDataListener( UserDataChangeListener handler )
	{
		if( getUserDataListener().indexOf( handler ) == -1 )
		{
			getUserDataListener().add( handler );
			// The first call carries the current user data, which is the empty object from
			// construction if setUserData was never called.
			handler.onUserDataChangeChange(this._userData);
		}
	}
	
	public void addStudentDataListener( StudentDataChangeListener handler )
	{
		if( getStudentDataListener().indexOf( handler ) == -1 )
		{
			getStudentDataListener().add( handler );
			handler.onStudentDataChangeChange(this._studentsData);
		}
	}
	
	public void addCurentTimeListener( CurentTimeChangeListener handler )
	{
		if( getCurentTimeListener().indexOf( handler ) == -1 )
		{
			getCurentTimeListener().add( handler );
			handler.onCurentTimeChange(this._curentTime);
		}
	}
	
	public void addCurentErrorNumberListener( CurentErrorNumberChangeListener handler )
	{
		if( getCurentErrorNumberListener().indexOf( handler ) == -1 )
		{
			getCurentErrorNumberListener().add( handler );
			// A new error listener is told the current count right away, e.g. 3 on an untouched
			// instance.
			handler.onCurentErrorNumberChangeChange(this._curentErrorNum);
		}
	}
	
	/**
	 * Each remove drops the first equal handler; removing one that was never added does nothing.
	 */
	public void removeExamDataListener( ExamDataChangeListener handler     ){ getExamDataListener().remove ( handler ); }
	public void removeExamStatusListener( ExamStatusChangeListener handler ){ getExamStatusListener().remove ( handler ); }
	public void removeUserDataListener( UserDataChangeListener handler     ){ getUserDataListener().remove ( handler ); }
	public void removeStudentDataListener( StudentDataChangeListener handler ){ getStudentDataListener().remove ( handler ); }
	public void removeCurentTimeListener( CurentTimeChangeListener handler ){ getCurentTimeListener().remove ( handler ); }
	public void removeCurentErrorNumberListener( CurentErrorNumberChangeListener handler ){ getCurentErrorNumberListener().remove ( handler ); }
	
	/**
	 * Declared without initializers, so the constructor alone gives them their starting values.
	 */
	private int _curentTime;
	private int _curentErrorNum;
	private int _status;
	private int _mid;
	private int _classid;
	private Typeface   _font;
	private boolean _isCorrect;
	private String _mode;
	
	/**
	 * Callback types for the add and remove methods above; each receives the value its setter just
	 * stored, or the current value at registration.
	 */
	public interface ExamDataChangeListener        { public void onExamDataChangeChange( ExamOperationData op  );  }
	public interface ExamStatusChangeListener      { public void onExamStatusChangeChange( int status );  }
	public interface StudentDataChangeListener     { public void onStudentDataChangeChange( JSONArray op  );  }
	public interface UserDataChangeListener        { public void onUserDataChangeChange( JSONObject op  ); }
	public interface CurentTimeChangeListener      { public void onCurentTimeChange( int number )        ;  }
	public interface CurentErrorNumberChangeListener     { public void onCurentErrorNumberChangeChange( int number )      ;  }
}
