// Small stand-in for the SoulPermission library, written for this project, with only the members the app calls.
// It follows the foreground activity through lifecycle callbacks (registered by init) and asks
// for missing permissions through a headless fragment added to that activity.
package com.qw.soul.permission

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import java.lang.ref.WeakReference

object SoulPermission {
    private var application: Application? = null
    private var topActivity: WeakReference<Activity>? = null

    @JvmStatic
    fun getInstance(): SoulPermission = this

    @JvmStatic
    fun init(application: Application) {
        if (this.application === application) return
        this.application = application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { topActivity = WeakReference(activity) }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) { topActivity = WeakReference(activity) }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                if (topActivity?.get() === activity) topActivity = null
            }
        })
    }

    fun checkAndRequestPermissions(permissions: Permissions, listener: CheckRequestPermissionsListener) {
        val names = permissions.permissions
        val activity = topActivity?.get()?.takeUnless { it.isFinishing }
        val context: Context? = activity ?: application
        if (context == null) {
            listener.onPermissionDenied(names.map { Permission(it, PackageManager.PERMISSION_DENIED) }.toTypedArray())
            return
        }
        val current = names.map { Permission(it, ContextCompat.checkSelfPermission(context, it)) }
        if (current.all { it.isGranted() }) {
            listener.onAllPermissionOk(current.toTypedArray())
            return
        }
        val fm = (activity as? FragmentActivity)?.supportFragmentManager
        if (fm == null || fm.isStateSaved || fm.isDestroyed) {
            listener.onPermissionDenied(current.filter { !it.isGranted() }.toTypedArray())
            return
        }
        val headless = fm.findFragmentByTag(TAG) as? SoulPermissionFragment
            ?: SoulPermissionFragment().also { fm.beginTransaction().add(it, TAG).commitNow() }
        headless.request(names) { result ->
            val denied = result.filter { !it.isGranted() }
            if (denied.isEmpty()) listener.onAllPermissionOk(result.toTypedArray())
            else listener.onPermissionDenied(denied.toTypedArray())
        }
    }

    private const val TAG = "SoulPermissionStandIn"
}

/** Headless fragment that asks the system and passes the answers back. */
class SoulPermissionFragment : Fragment() {
    private var callback: ((List<Permission>) -> Unit)? = null
    private var asked: Array<String> = emptyArray()

    @Suppress("DEPRECATION")
    fun request(permissions: Array<String>, callback: (List<Permission>) -> Unit) {
        this.callback = callback
        asked = permissions
        requestPermissions(permissions, REQUEST_CODE)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        val cb = callback ?: return
        callback = null
        // An interrupted request comes back empty: then everything asked counts as denied.
        val names = if (permissions.isEmpty()) asked.toList() else permissions.toList()
        cb(names.mapIndexed { i, name -> Permission(name, grantResults.getOrNull(i) ?: PackageManager.PERMISSION_DENIED) })
    }

    private companion object {
        const val REQUEST_CODE = 43
    }
}
