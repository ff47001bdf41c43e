package com.solberix.utils;

import com.solberix.helpers.PreferenceHelper;

/**
 * Session values kept in PreferenceHelper's preferences.
 */
public class SessionData {

    private static SessionData instance;

    public static synchronized SessionData getInstance() {
        if (instance == null) {
            instance = new SessionData();
        }
        return instance;
    }

    /**
     * Empty when no session has stored any, as AjaxClient.addParam sends a null value.
     */
    public String getBaseData() {
        String baseData = PreferenceHelper.get("SDK_BASE_DATA");
        return baseData == null ? "" : baseData;
    }
}
