// Stand-in for xUtils 2's HttpException, here because xUtils 2 isn't served.
package com.lidroid.xutils.exception;

/** A failed request: an I/O error, or an HTTP status outside 2xx (then the code is that status). */
public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
