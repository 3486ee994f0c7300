/*
 * Plain data holder for a version response: status and command strings plus a nested ResultBean
 * with the version code, Android version, cache version and app name, owner and support strings.
 * Getters and setters copy values in and out without validation, so each string stays null, and
 * version_code stays 0, until a setter assigns it.
 */
package com.se.SeVideoMap_cresda.mode;

public class VersionEntity {

    /**
     * Null until setResult is called, so callers must check it before reading the nested fields.
     */
    private ResultBean result;
    private String status;
    private String command;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Static nested class, so it can be created without a VersionEntity instance.
     */
    public static class ResultBean {
        /**
         * An int, so an unset value reads as 0 rather than null.
         */
        private int version_code;
        private String Android_Version;
        private String APP_cache_version;
        private String App_Name;
        private String App_Owner;
        private String App_Support;

        public String getAndroid_Version() {
            return Android_Version;
        }

        public void setAndroid_Version(String android_Version) {
            Android_Version = android_Version;
        }

        public String getAPP_cache_version() {
            return APP_cache_version;
        }

        public void setAPP_cache_version(String APP_cache_version) {
            this.APP_cache_version = APP_cache_version;
        }

        public int getVersion_code() {
            return version_code;
        }

        public void setVersion_code(int version_code) {
            this.version_code = version_code;
        }

        public String getApp_Name() {
            return App_Name;
        }

        public void setApp_Name(String app_Name) {
            App_Name = app_Name;
        }

        public String getApp_Owner() {
            return App_Owner;
        }

        public void setApp_Owner(String app_Owner) {
            App_Owner = app_Owner;
        }

        public String getApp_Support() {
            return App_Support;
        }

        public void setApp_Support(String app_Support) {
            App_Support = app_Support;
        }


    }
}
