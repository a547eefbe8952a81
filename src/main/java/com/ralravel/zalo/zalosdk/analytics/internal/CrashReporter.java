/*
 * Catches uncaught exceptions, records each one as a crash_log analytics event with a readable
 * stack trace, then passes it to the handler that was installed before. Crashes on the thread
 * running installHandler are caught around its looper. Crashes on other threads are posted to that
 * thread wrapped in CrashWrapperException. Reports are built and sent on the main looper.
 */
package com.ralravel.zalo.zalosdk.analytics.internal;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.ralravel.zalo.devicetrackingsdk.ZingAnalyticsManager;
import com.ralravel.zalo.zalosdk.core.log.Log;

import java.util.HashMap;
import java.util.Map;

public class CrashReporter {

	public static CrashReporter instance = new CrashReporter();
	
	/**
	 * Handler that installHandler replaces; every report is forwarded to it after the event is
	 * added.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	
	public void initDelayed(Application app) {
        // new Handler() binds to the calling thread's looper, so the caller needs a looper and the
        // install runs there after 1500 ms.
        new Handler().postDelayed(new Runnable() {
		     @Override
		     public void run() {
		    	 installHandler();
		     }
        }, 1500);
	}
	
	public void installHandler() {
    	 defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

		 Thread.setDefaultUncaughtExceptionHandler(new HandlerExceptionHandler(new Handler()));
		 // Looper.loop() only returns or throws; each catch re-enters the loop, so the thread
		 // keeps processing messages after a crash is reported.
		 for (;;) {
		     try {
		         Looper.loop();
		         // This path indicates normal termination.
		         Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		     } catch (CrashWrapperException e) {
		         // Nothing useful.
		     } catch (Throwable t) {
		    	 reportCrash(Thread.currentThread(), t);
		     }
		 }
	}
	
	private void reportCrash(Thread thread, Throwable throwable) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
		     @Override
		     public void run() {
		    	 StackTraceElement[] list = throwable.getStackTrace();
		    	 StringBuilder sb = new StringBuilder();
		    	 for (StackTraceElement item : list) {
					 // Frames whose class name contains CrashReporter are left out of the trace.
					 if (item.getClassName().contains(
							 CrashReporter.class.getSimpleName()))
						 continue;
					 if (item.getClassName().contains("com.ralravel.zalo.zalosdk")) {

					 } else if (item.getClassName().contains(
							 "com.ralravel.zalo.devicetrackingsdk")) {

					 } else {

					 }
					 // Each kept frame becomes one line, such as com.a.Foo.bar():42.
					 sb.append(item.getClassName());
					 sb.append(".");
					 sb.append(item.getMethodName());
					 sb.append("():");
					 sb.append(item.getLineNumber());
					 sb.append("\n");
				 }

				 Map<String, String> content = new HashMap<String, String>();
			     content.put("name", throwable.getClass().getName());
			     content.put("message", throwable.getMessage());
			     if (throwable.getCause() != null)
			     	content.put("reason", throwable.getCause().toString());
			     content.put("stack_trace", sb.toString());
			     ZingAnalyticsManager.getInstance().addEvent("crash_log", content);
			     defaultHandler.uncaughtException(thread, throwable);
			     Log.e(content.toString());
		     }
	    });
	}
	
	/**
	 * Runs on the crashing thread and moves the work to the installing thread, where the crash is
	 * reported and then rethrown wrapped, so installHandler's loop does not report it twice.
	 */
	class HandlerExceptionHandler implements Thread.UncaughtExceptionHandler {
	    private final Handler handler;
	    HandlerExceptionHandler(Handler handler) {
	        this.handler = handler;
	    }
	    public void uncaughtException(Thread thread, Throwable throwable) {
	        final int tid = android.os.Process.myTid();
	        final String threadName = thread.getName();
	        handler.post(new Runnable() {
	            public void run() {
	            	reportCrash(thread, throwable);
	                throw new CrashWrapperException(throwable, tid, threadName);
	            }
	        });
	    }
	}
	
	static class CrashWrapperException extends RuntimeException {
	    final int threadId;
	    final String threadName;

	    CrashWrapperException(Throwable throwable, int threadId, String threadName) {
	        super(throwable);
	        this.threadId = threadId;
	        this.threadName = threadName;
	    }
	}
}
