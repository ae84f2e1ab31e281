// Stand-in for xUtils 2's ResponseInfo, here because xUtils 2 isn't served.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
