/*
 * Holds the process-wide Controller and its IOperationData in static fields, and shares a context
 * for starting services and sending broadcasts. Excerpts added before any controller exists are
 * queued, and a package-scoped START intent is sent; setController later hands op to each queued
 * excerpt. Events are sent as broadcasts whose action is the event name, and listeners register
 * receivers filtered on their own action.
 */
package dli.model.singleton;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import dli.app.EventListener;
import dli.controller.IExcerpt;
import dli.model.operationdata.IOperationData;

import java.util.ArrayList;

public class Singleton {
	
	public static final String MVCTrace = "MVC";
	//PutOperationData、controller
	private static Controller sController;
	/**
	 * Set only by the first setController call, and never replaced afterwards.
	 */
	private static IOperationData op;
	
	private static ArrayList<IExcerpt> pendingExcerpt;//等待setController
	/**
	 * The last non-null context given to addExcerpt; broadcasts and service starts go through it.
	 */
	private static Context _context;
	
	/**
	 * When true, ActionService and Controller keep a progress notification up to date.
	 */
	public static boolean debug = false;
	
	public static void setController(Controller controller)
	{
		// The controller is replaced on every call, but op and the queued excerpts are handled
		// only on the first call.
		sController = controller;
		if(op == null)
		{
			op = controller.getOperationData();
			if(pendingExcerpt != null)
			{
				for(IExcerpt ex:pendingExcerpt)
					ex.setOperationData(op);
				pendingExcerpt.clear();
				// The queue is dropped once it is flushed, since with op set addExcerpt no longer
				// uses it.
				pendingExcerpt = null;
			}
		}
		else Log.d(MVCTrace,"duplicate operationData");
	}
	
	static Controller getController()
	{
		return sController;
	}
	
	public static IOperationData getOperationData()
	{
		return op;
	}
	
	public static void addExcerpt(Context context, IExcerpt ex)
	{
		if(context != null) _context = context;
		if(op == null)//尚未有controller，先暫存excerpt並啟動服務
		{
			if(pendingExcerpt == null)
				pendingExcerpt = new ArrayList<IExcerpt>();
			// Duplicate excerpts are skipped, but each call made while op is null sends another
			// start intent.
			if(!pendingExcerpt.contains(ex)) pendingExcerpt.add(ex);
				
			// Started through the stored context, so a null context needs an earlier one.
			Log.d(MVCTrace, "Singleton start by:"+_context.toString());
			Intent intent = new Intent(_context.getPackageName()+".START");
			// setPackage keeps the implicit START intent inside this app's package.
			intent.setPackage(_context.getPackageName());
			_context.startService(intent);
		}
		else ex.setOperationData(op);
	}
	
	public static void dispatchEvent(String event, int eventType)
	{
		dispatchEvent(event, eventType, null);
	}
	
	public static void dispatchEvent(String event, int eventType, Bundle bundle)
	{
		if(_context != null)
		{
			Intent intent = new Intent(event);
			if(bundle != null) intent.putExtras(bundle);
			// Receivers get the optional bundle extras plus an eventType int on an intent whose
			// action is the event string.
			intent.putExtra("eventType", eventType);
			Log.d(MVCTrace, "sendBroadcast@event:"+intent.toString());
			_context.sendBroadcast(intent);
		}
		else Log.d(MVCTrace, "no context@event:"+event);
	}
	
	public static void addListener(Context context, EventListener listener)
	{
		// Matches only the single action returned by listener.getListen().
		IntentFilter filter = new IntentFilter(listener.getListen());
		context.registerReceiver(listener,filter);
	}
	
	public static void removeListener(Context context, EventListener listener)
	{
		context.unregisterReceiver(listener);
	}
	
	public static void restart()
	{
		// Restarts only after addExcerpt has stored a context and setController has run.
		if(_context != null && op != null && sController != null)
		{
			Log.d(MVCTrace, "Singleton restart");
			Intent intent = new Intent(_context.getPackageName()+".START");
			intent.setPackage(_context.getPackageName());
			_context.startService(intent);
		}
	}

}
