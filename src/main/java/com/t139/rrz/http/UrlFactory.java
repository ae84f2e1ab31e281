/*
 * Compile-time URL constants for the app API and sign-date endpoints, all derived from BASE_URL.
 */
package com.t139.rrz.http;

public class UrlFactory {
    // app 域名
    public final static String BASE_URL = "http://api.service.example/app/";

    public final static String HOST_URL = BASE_URL + "api.php";

    public final static String SIGN_URL = BASE_URL + "signDate.php";

}
