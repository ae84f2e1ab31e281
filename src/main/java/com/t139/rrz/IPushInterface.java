/*
 * Declares the hooks a push implementation provides: debug mode, setup, alias binding, resume and
 * stop.
 */
package com.t139.rrz;

import android.content.Context;

// push service hooks
public interface IPushInterface {
    void setDebugMode(boolean debug);

    void initPush(Context context);

    void setAlias(Context context, String alias);

    void resumePush(Context context);

    void stopPush(Context context);
}
