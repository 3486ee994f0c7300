/*
 * Callback contract reporting, for a request code, which permissions were granted or denied.
 */
package com.se.SeVideoMap_cresda.permission;

public interface PermissionCallBackM {
    /**
     * 已获得权限
     */
    void onPermissionGrantedM(int requestCode, String... permission);

    /**
     * 拒绝权限
     */
    void onPermissionDeniedM(int requestCode, String... permission);
}
