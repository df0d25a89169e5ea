/*
 * Builds a flat JSON object of string properties from key/value pairs. It sends that object as a
 * named event through the Sensors Data SDK singleton, which CleanerApplication starts.
 */
package com.lorvaria.base.utils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点，事件交给神策 SDK
 */
public class SensorDataUtils {

    public static void trackEventPageView(String pageName) {
        track("event_page_view", "page_name", pageName);
    }

    public static void trackPageViewEvent(String pageTitle) {
        track("page_view", "page_title", pageTitle);
    }

    public static void trackAppClickEvent(String pageTitle, String module, String contentId) {
        track("app_click", "page_title", pageTitle, "ck_module", module, "contentid", contentId);
    }

    public static void trackNewUserProcess(String step) {
        track("new_user_process", "process_step", step);
    }

    private static void track(String event, String... keyValues) {
        JSONObject properties = new JSONObject();
        try {
            // Pairs are read two at a time and an odd trailing key is ignored, so ("a","1","b")
            // sends only a=1.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                properties.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event is still sent if a put failed, carrying the properties added before the
        // failure.
        SensorsDataAPI.sharedInstance().track(event, properties);
    }
}
