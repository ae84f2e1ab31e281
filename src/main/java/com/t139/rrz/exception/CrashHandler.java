/*
 * A single shared instance installs itself as the process-wide uncaught-exception handler. It
 * keeps the handler that was installed before it and passes every crash on to that handler after
 * logging. init must run before restartApp, because restartApp uses the context that init stores.
 */
package com.t139.rrz.exception;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.t139.rrz.SplashActivity;

// Logs uncaught exceptions before the default handler ends the app; restarts the app on request
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        // The application context is stored so the singleton does not hold on to an Activity for
        // the life of the process.
        context = ctx.getApplicationContext();
        // A repeated init would otherwise save this object as its own predecessor and recurse
        // forever on the first crash.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        // With no earlier handler, the crash is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    // relaunches SplashActivity in a new task and ends this process
    public void restartApp() {
        Intent intent = Intent.makeRestartActivityTask(new ComponentName(context, SplashActivity.class));
        context.startActivity(intent);
        // The process is killed right after the intent is sent, so the splash screen comes up in a
        // new process.
        Process.killProcess(Process.myPid());
    }
}
