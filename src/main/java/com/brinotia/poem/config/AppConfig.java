/*
 * Global mutable settings read directly by other classes, so a change takes effect at their next
 * read.
 */
package com.brinotia.poem.config;

public class AppConfig {
    /** 手机版为 true，电视版为 false */
    public static boolean isPhone = false;
    public static boolean musicEnabled = true;
    public static boolean showAd = false;
    /** 升级信息与数据服务器的地址 */
    public static String serverUrl = "http://localhost:8080/";
}
