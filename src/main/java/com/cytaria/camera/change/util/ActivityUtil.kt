package com.cytaria.camera.change.util

import android.app.Activity

/**
 * Keeps the open activities; BaseActivity adds each one in onCreate and removes it in onDestroy.
 */
class ActivityUtil private constructor() {
    private val activities: MutableList<Activity> = ArrayList()

    companion object {
        private val sInstance: ActivityUtil by lazy { ActivityUtil() }

        fun getInstance(): ActivityUtil = sInstance
    }

    fun addActivity(activity: Activity) {
        if (!activities.contains(activity)) {
            activities.add(activity)
        }
    }

    /**
     * Removes the activity from the list and finishes it unless it is already finishing.
     */
    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    /**
     * Finishes every kept activity and empties the list.
     */
    fun popAllActivity() {
        for (activity in ArrayList(activities)) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
        activities.clear()
    }
}
