/*
 * Request for AttendActor. It defines the action type constants and one constructor per payload
 * shape: an args object, logs with an attendance id, or a list load built from an "all" flag and a
 * timestamp. getTodayTime supplies local midnight of the current day, in seconds, as a string.
 */
package dli.actor.attend;

import android.annotation.SuppressLint;

import dli.actor.book.ActionRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendRequest extends ActionRequest {

	public static final int ACTION_ATTEND_LOAD_LIST = 0;
	public static final int ACTION_ADD_ATTEND = 1;
	public static final int ACTION_ATTEND_SUGGEST_LOAD_LIST = 2;
	public static final int ACTION_ATTEND_MEMBER_LOAD_LIST = 3;
	public static final int ACTION_ATTEND_SAVE = 4;
	public static final int ACTION_ATTEND_SAVE_SUGGEST_STRING = 5;

	private int id;
	private JSONObject args;
	private int time_stamp;
	private boolean isStart = false;
	private boolean isAll = false;
	private JSONArray logs;
	/**
	 * Both statics are shared by all instances and overwritten by each getTodayTime call.
	 */
	private static SimpleDateFormat sdf;
	private static String re_time;
	  

	public AttendRequest(int actionType) {
		super.actionType = actionType;
	}

	public AttendRequest(int actionType, JSONObject args) {
		super.actionType = actionType;
		this.args = args;
	}
	public AttendRequest(int actionType, JSONArray logs, int id) {
		super.actionType = actionType;
		this.id = id ;
		this.logs = logs;
	}
	/**
	 * 載入列表；非全部或未給時間時使用今天零時的時間
	 * @param time_stamp
	 */
	public AttendRequest(boolean isAll,int time_stamp) {                
		super.actionType = ACTION_ATTEND_LOAD_LIST;
		this.isAll = isAll;
		this.time_stamp = time_stamp;
		args = new JSONObject();
		try {
			// all and time_stamp are kept only when isAll is true and the timestamp is positive.
			// For (true, 0) the args become all=false with today's midnight.
			if (this.isAll && this.time_stamp > 0) {
				args.put("all", this.isAll);
				args.put("time_stamp", this.time_stamp);
			} else {
				args.put("all", false);
				args.put("time_stamp", getTodayTime());

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stays 0 unless the logs constructor set it.
	 */
	public int getID() {
		return id;
	}

	public JSONObject getArgs() {
		return args;
	}

	public boolean getIsStart() {
		return isStart;
	}
	public boolean getIsAll() { 
		return isAll;
	}

	public JSONArray getLogs() {
		return logs;
	}
	public static long getNow() {
		GregorianCalendar now = new GregorianCalendar();
		return now.getTimeInMillis();
	}
	/**
	 * 計算今天零時的秒數
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTodayTime(){
		// Calendar months are zero-based, hence month+1 when the date text is built.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        re_time = null;
        Date d;
        sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
        	d = sdf.parse(year+"/"+(month+1)+"/"+day+" 00:00:00");
        	long l = d.getTime();
        	// The first 10 digits of a 13-digit millisecond value give whole seconds. The result
        	// is null if parsing fails.
        	re_time = String.valueOf(l).substring(0,10);
        } catch (ParseException e) {
        	e.printStackTrace();
        }                                                                     
        return re_time;
	}
}
