// Stand-in for xUtils 2's HttpRequest, here because xUtils 2 isn't served. Only the method enum is used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
