package com.lidroid.xutils.msg;

import android.content.Context;

/** Receives the app-wide messages sent through AppModule.broadcast. */
public interface IMsgHandler {

    boolean handleMessage(Context context, int msgCode, Object message);
}
