/*
 * Holds one shared set of settings: a title, a result listener, a development-mode flag and a user
 * parameter string, all reached through getInstance. Fields start as empty strings, a null
 * listener and false, and each setter replaces its value with no checks.
 */
package com.prirolor.module.m.opi;

public class OpiDevSetting {
    private static volatile OpiDevSetting instance = null;
    private String title = "";
    private OpiListener listener = null;
    private boolean devMode = false;
    private String userParams = "";

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each creating one.
     */
    public static OpiDevSetting getInstance() {
        if (instance == null) {
            synchronized (OpiDevSetting.class) {
                if (instance == null) {
                    instance = new OpiDevSetting();
                }
            }
        }
        return instance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public OpiListener getListener() {
        return listener;
    }

    public void setListener(OpiListener listener) {
        this.listener = listener;
    }

    public boolean isDevMode() {
        return devMode;
    }

    public void setDevMode(boolean devMode) {
        this.devMode = devMode;
    }

    public String getUserParams() {
        return userParams;
    }

    public void setUserParams(String userParams) {
        this.userParams = userParams;
    }
}
