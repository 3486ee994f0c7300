/*
 * Exposes one script-callable method that returns the constructor's prefix joined to the message,
 * for example "a" and "b" give "ab".
 */
package com.se.SeVideoMap_cresda.utils;

import android.webkit.JavascriptInterface;

public class AndroidtoJs {
    private String code;

    public AndroidtoJs(String code){
        this.code=code;
    }
    @JavascriptInterface
    public String hello(String msg) {
        return  code+msg;
    }




}
