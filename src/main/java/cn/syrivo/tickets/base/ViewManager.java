package cn.syrivo.tickets.base;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the live activities, in creation order; the top one is the current activity.
 */
public class ViewManager {

    private static ViewManager mInstance;

    private final Stack<Activity> mActivityStack = new Stack<>();

    public static synchronized ViewManager getInstance() {
        if (mInstance == null) {
            mInstance = new ViewManager();
        }
        return mInstance;
    }

    /**
     * 添加Activity到栈
     */
    public void addActivity(Activity activity) {
        // Not checked for duplicates; adding the same activity twice leaves two entries.
        mActivityStack.add(activity);
    }

    /**
     * 当前Activity（最后加入的），栈为空时返回null
     */
    public Activity currentActivity() {
        return mActivityStack.isEmpty() ? null : mActivityStack.lastElement();
    }

    /**
     * Takes the activity off the stack and finishes it unless it is already finishing or
     * destroyed (called from onDestroy, so a destroyed one is left alone).
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Stack.remove drops only the first equal entry; an activity not in the stack is ignored.
        mActivityStack.remove(activity);
        // An activity already finishing is not finished again.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }
}
