package com.fenterio.gemeiqireshiqi.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities kept so that a later screen can close them all at once.
 */
public class Historys {
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void put(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes every stored activity that is still open and empties the list.
     */
    public static void finishALl() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
