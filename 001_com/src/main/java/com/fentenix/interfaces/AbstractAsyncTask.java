/*
 * Runs a subclass's background work on a fresh HandlerThread per execute call: onPreExecute runs
 * on the caller's thread, runInBackground runs on the new thread, and onPostExecute runs when the
 * subclass invokes the supplied Callback.
 */
package com.fentenix.interfaces;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

abstract public class AbstractAsyncTask {
	
	protected Activity activity;
	protected abstract void runInBackground(Callback callback, Object... params);
	protected void onPreExecute(){}
	protected void onPostExecute(Object obj){}
	
	public AbstractAsyncTask setContext(Activity activity) {
		this.activity = activity;
		return this;
	}
	//在新的HandlerThread中执行后台任务，回调结果也在该线程中
	public void execute(final Object... params) {
		onPreExecute();
		final HandlerThread handerThread = new HandlerThread("payhub_thread");
		handerThread.start();
		Handler mHandler = new Handler(handerThread.getLooper());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				runInBackground(new Callback() {
					@Override
					public void onCallback(Object object) {
						onPostExecute(object);
						// The thread quits only here, so runInBackground must call the callback
						// once to end it.
						handerThread.quit();
					}
				},params);
			}
		});
	}
	
	public interface Callback {
		public void onCallback(Object object);
	}
}
