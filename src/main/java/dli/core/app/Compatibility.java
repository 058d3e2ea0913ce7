/*
 * Wraps features that need Honeycomb or later behind a runtime SDK check, so callers can invoke
 * them on any version. Reflection reaches the hardware-acceleration flag and View.setLayerType,
 * and every reflection failure is printed and ignored, leaving the window or view unchanged.
 */
package dli.core.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executors;

public class Compatibility {
	public static int VERSION_CODE_HONEYCOMB = android.os.Build.VERSION_CODES.HONEYCOMB;
	
	/** the execute mode of android-asynctask.  */
	public final static int AsyncTask_POOL_FIVE = 0x01, AsyncTask_POOL_NEW = 0x02;
	
	/** 修復honecomb以上硬體加速問題 */
	public static void fixFlash(Activity activity) {		
		if (Build.VERSION.SDK_INT >= VERSION_CODE_HONEYCOMB) {			
			try {
				Field field;
				int hardwareAccelerated;
				// The static field is read by reflection and passed as both flags and mask, which
				// turns hardware acceleration on for this window only.
				field = WindowManager.LayoutParams.class.getField("FLAG_HARDWARE_ACCELERATED");
				hardwareAccelerated = (Integer) field.get(null);
				activity.getWindow().setFlags(hardwareAccelerated, hardwareAccelerated);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}			
		}
	}
	
	/** 初始化WebView透明功能，反射呼叫setting */
	public static void setWebViewTransparent(WebView web){
		if (Build.VERSION.SDK_INT >= VERSION_CODE_HONEYCOMB) { 
			Method method;
			try {
				method = View.class.getDeclaredMethod("setLayerType", int.class, Paint.class);
				// The software layer is applied first; the background change below runs on every
				// version, even when this step was skipped or failed.
				method.invoke(web, View.LAYER_TYPE_SOFTWARE, null);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

		web.setBackgroundColor(Color.TRANSPARENT); 
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void execute(AsyncTask<Void, ?, ?> task, int mode){
		switch(mode) {
			// From Honeycomb on, this runs on the shared THREAD_POOL_EXECUTOR; earlier versions
			// fall back to plain execute.
			case AsyncTask_POOL_FIVE:
				if (Build.VERSION.SDK_INT >= VERSION_CODE_HONEYCOMB)
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				else
					task.execute(new Void[0]);
				return;
				
			case AsyncTask_POOL_NEW:
				// Every call creates a new cached thread pool, so this task never waits behind
				// tasks already queued on another executor.
				if (Build.VERSION.SDK_INT >= VERSION_CODE_HONEYCOMB)
					task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
				else
					task.execute(new Void[0]);
				return;
			default:
				// Any other mode value uses plain execute, whose executor is chosen by the
				// platform version.
				task.execute(new Void[0]);
				return;
		}
	}
	
	/** set actionBar as Default*/
	@SuppressLint("NewApi")
	public static void setIconReturn(Activity activity, boolean stauts) {
		if (Build.VERSION.SDK_INT >= VERSION_CODE_HONEYCOMB) {
			activity.getActionBar().setHomeButtonEnabled(stauts);
			activity.getActionBar().setDisplayHomeAsUpEnabled(stauts);
		}		
	}
	
	/** check actionBar is available.*/
	public static boolean actionBarAvailable() {		
		return Build.VERSION.SDK_INT >= VERSION_CODE_HONEYCOMB;
	}
}
