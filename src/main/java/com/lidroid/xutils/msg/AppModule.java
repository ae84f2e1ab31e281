package com.lidroid.xutils.msg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * App-wide message bus. broadcast delivers on the main thread to every registered handler; it walks
 * a snapshot, so a handler may broadcast again or unregister while handling. Handlers are held
 * weakly.
 */
public class AppModule {

    private static final AppModule INSTANCE = new AppModule();

    private final List<WeakReference<IMsgHandler>> handlers = new ArrayList<WeakReference<IMsgHandler>>();

    private AppModule() {
    }

    public static AppModule instace() {
        return INSTANCE;
    }

    public synchronized void RegisterMsg(IMsgHandler handler) {
        if (handler != null && indexOf(handler) < 0) {
            handlers.add(new WeakReference<IMsgHandler>(handler));
        }
    }

    public synchronized void UnRegisterMsg(IMsgHandler handler) {
        int i = indexOf(handler);
        if (i >= 0) {
            handlers.remove(i);
        }
    }

    public void broadcast(final Context context, final int msgCode, final Object obj) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    broadcast(context, msgCode, obj);
                }
            });
            return;
        }
        List<IMsgHandler> snapshot = new ArrayList<IMsgHandler>();
        synchronized (this) {
            for (WeakReference<IMsgHandler> ref : handlers) {
                IMsgHandler h = ref.get();
                if (h != null) {
                    snapshot.add(h);
                }
            }
        }
        for (IMsgHandler h : snapshot) {
            // One taken off by an earlier handler (its screen is gone) is skipped.
            if (isRegistered(h)) {
                h.handleMessage(context, msgCode, obj);
            }
        }
    }

    private synchronized boolean isRegistered(IMsgHandler handler) {
        return indexOf(handler) >= 0;
    }

    // Also drops cleared references.
    private int indexOf(IMsgHandler handler) {
        for (int i = handlers.size() - 1; i >= 0; i--) {
            if (handlers.get(i).get() == null) {
                handlers.remove(i);
            }
        }
        for (int i = 0; i < handlers.size(); i++) {
            if (handlers.get(i).get() == handler) {
                return i;
            }
        }
        return -1;
    }
}
