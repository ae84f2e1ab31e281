package com.t139.rrz.utils;

// WeChat open-platform app id and secret (placeholders)
public class ConstDef {
    public static final String APP_ID = "wx0000000000000000";
    public static final String SECRET = "00000000000000000000000000000000";
}
