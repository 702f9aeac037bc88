package com.fenterio.gemeiqireshiqi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Account values kept between app starts, in a preference file of its own (apart from the
 * "login" file of the start screen). Every instance reads and writes the same file.
 */
public class SettingManager {
    private static final String FILE_NAME = "setting_manager";
    private static final String USER_NAME = "user_name";
    private static final String PASSWORD = "password";
    private static final String UID = "uid";
    private static final String TOKEN = "token";
    private static final String REMEMBER_PASSWORD = "remember_password";

    private final SharedPreferences spf;

    public SettingManager(Context c) {
        spf = c.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getUserName() {
        return spf.getString(USER_NAME, "");
    }

    public void setUserName(String name) {
        spf.edit().putString(USER_NAME, name).apply();
    }

    public String getPassword() {
        return spf.getString(PASSWORD, "");
    }

    public void setPassword(String password) {
        spf.edit().putString(PASSWORD, password).apply();
    }

    public String getUid() {
        return spf.getString(UID, "");
    }

    public void setUid(String uid) {
        spf.edit().putString(UID, uid).apply();
    }

    public String getToken() {
        return spf.getString(TOKEN, "");
    }

    public void setToken(String token) {
        spf.edit().putString(TOKEN, token).apply();
    }

    /**
     * "1" when the password is remembered, "0" otherwise.
     */
    public String getRememberPassword() {
        return spf.getString(REMEMBER_PASSWORD, "");
    }

    public void setRememberPassword(String remember) {
        spf.edit().putString(REMEMBER_PASSWORD, remember).apply();
    }
}
