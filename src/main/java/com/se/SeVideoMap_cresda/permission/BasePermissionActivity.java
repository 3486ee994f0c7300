/*
 * An empty Activity subclass that adds no behaviour of its own.
 */
package com.se.SeVideoMap_cresda.permission;

import android.app.Activity;

public class BasePermissionActivity extends Activity {
}
