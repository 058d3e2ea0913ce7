/*
 * Test actor for requests named SHOW_LOGD. It starts a five-second countdown that logs the
 * remaining whole seconds about once a second, and calls actionComolete with the original request
 * when the countdown ends. execute returns before the countdown finishes, so completion happens
 * later, from the timer callback.
 */
package dli.actor.test;

import android.os.CountDownTimer;
import android.util.Log;

import dli.actor.Actor;
import dli.actor.IActor;
import dli.model.action.IActionRequest;
import dli.model.action.OriginalRequest;
import dli.model.operationdata.IOperationData;

public class Time extends Actor implements IActor{


	@Override
	public boolean canDo(IActionRequest request) {
		return (request instanceof OriginalRequest)&&"SHOW_LOGD".equals((((OriginalRequest) request).getActionName()));
	}

	@Override
	public boolean execute(IActionRequest request, IOperationData op) {

		// Stays false for any other action name, so true means only that a countdown was started.
		boolean started = false;
		if ("SHOW_LOGD"
				.equals((((OriginalRequest) request).getActionName()))) {
			this.timmer(request);
			started = true;
		}

		return started;
	}
	
	private void timmer(IActionRequest request){
		// 5000 ms in total with a 1000 ms interval. Each execute call creates and starts its own
		// timer.
		Timer mt = new Timer(5000, 1000, request);
		mt.start();
	}
	
	/**
	 * Inner, non-static class, so onFinish can call the enclosing actor's actionComolete. It keeps
	 * the request so it can pass that request back.
	 */
	private class Timer extends CountDownTimer{
		
		private IActionRequest request;
		
		public Timer(long millisInFuture, long countDownInterval, IActionRequest request) {
			super(millisInFuture, countDownInterval);
			this.request = request;
		}

		@Override
		public void onFinish() {
			Log.d("time", "run:end");
			actionComolete(request);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 4999 ms remaining logs as 4.
			Log.d("time", "run:"+millisUntilFinished / 1000);
		}
		
	}

}
