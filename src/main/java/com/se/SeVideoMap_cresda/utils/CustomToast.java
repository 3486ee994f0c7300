/*
 * Shows a message as a short-duration Android toast in one call.
 */
package com.se.SeVideoMap_cresda.utils;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
