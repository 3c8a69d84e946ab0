package com.jalrodor.pdfreader.pdfeditor.managepdf.utils;

/**
 * d discards both arguments, so nothing passed to it is ever written anywhere.
 */
public class LogUtils {


    // Logging is disabled in this build.
    public static void d(String TAG, String logContent){
    }

}
