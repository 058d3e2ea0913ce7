/*
 * Shows centered toasts: warnings and errors inflate a custom layout with an icon and text, while
 * normal messages use the stock toast. Icon toasts share one static slot and normal toasts
 * another, so each new message cancels the still-visible one of its own kind but leaves the other
 * kind on screen.
 */
package dli.app.view.notify;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import dli.mepub.controller.R;

public class ImageToast {
	private static Toast toast = null;
	private static Toast normalToast = null;

	/** 顯示warring Message */
	public static void makeWarring(Context context, CharSequence text) {
		makeWarring(context, text, Toast.LENGTH_SHORT);
	}
	
	/** 顯示Error Message */
	public static void makeError(Context context, CharSequence text) {
		makeError(context, text, Toast.LENGTH_SHORT);
	}
	
	/** 顯示警告訊息 */
	public static void makeWarring(Context context, CharSequence text, int duration) {
		// initView stores each new toast into this same field, so this cancel always targets the
		// most recent warning or error.
		if (toast != null)
			toast.cancel();
		
		// The context must be an Activity, since initView finds the layout root by casting it; any
		// other Context throws ClassCastException here.
		initView(context, text, duration, R.drawable.ic_warning).show();
	}		

	/** 顯示一般訊息 */
	public static void makeNormal(Context context, CharSequence text) {
		if (normalToast != null)
			normalToast.cancel();
		
		normalToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		normalToast.setGravity(Gravity.CENTER, 0, 0);
		normalToast.show();
	}
	
	
	public static void makeNormal(Context context, int resId) {
		makeNormal(context, context.getResources().getString(resId));
	}
	
	/** 顯示錯誤訊息 */
	public static void makeError(Context context, CharSequence text, int duration) {
		if (toast != null)
			toast.cancel();
			
		initView(context, text, duration, R.drawable.ic_error).show();
	}
	
	/** 初始化版面 */
	private static Toast initView(Context context, CharSequence msg, int duration, int redId) {
		// 版面配置
		View toastView = LayoutInflater.from(context).inflate(R.layout.toast_layout, (ViewGroup) ((Activity) context).findViewById(R.id.toastLayout));
		
		TextView txtMessage = (TextView) toastView.findViewById(R.id.text);
		txtMessage.setText(msg);
		
		ImageView imgIcon = (ImageView) toastView.findViewById(R.id.imgLogo);
		Drawable img = context.getResources().getDrawable(redId);
		// If no drawable is returned, the layout's own icon stays in place.
		if(img != null)
			imgIcon.setImageDrawable(img);
		
		// 建立Toast
		toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		toast.setView(toastView);
		return toast;
	}
}
