package com.util;

/**
 * The API server's URLs and the values that screens hand on to each other. Every URL is built
 * from serverUrl, which points at this machine.
 */
public class AppConstants {

    public static final String serverUrl = "http://localhost:8089/";

    public static final String SETTINGS_URL = serverUrl + "api/settings";
    public static final String CATEGORY_LIST_URL = serverUrl + "api/categories";
    public static final String CATEGORY_GRID_URL = serverUrl + "api/categories?view=grid";
    // The category id is appended.
    public static final String CATEGORY_ITEM_URL = serverUrl + "api/category?id=";
    // The channel id is appended.
    public static final String CHANNEL_URL = serverUrl + "api/channel?id=";
    // The encoded comment is appended, then "&channel_id=...".
    public static final String REPORT_URL = serverUrl + "api/report?comment=";
    public static final String REPORT_URL_TI = serverUrl + "api/report?src=ti&comment=";

    // A placeholder, not a real key.
    public static final String encryptionKey = "placeholder-key";

    public static int CATEGORY_ID;
    public static String CATEGORY_TITLE;
    public static int currentChannelId;
    public static String currentChannelName;
    public static String streamToken;
}
