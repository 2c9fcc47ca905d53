/*
 * Keeps one shared stack of the open activities so they can all be closed together.
 * BaseFragmentActivity adds each activity in onCreate and removes it in onDestroy, and
 * finishAllActivity finishes whatever is still listed.
 */
package com.melvetix;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/** The activities that are open, so that they can all be finished at once. */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activities = new Stack<>();

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // Iterates over a copy so that a removeActivity during the loop can't change the stack
        // being walked.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
