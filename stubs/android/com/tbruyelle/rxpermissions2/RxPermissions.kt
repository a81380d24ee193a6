// Small stand-in for the RxPermissions library, written for this project, with only the members the app calls.
// Permissions are requested for real through a headless fragment added to the caller's child fragments.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val fragment: Fragment) {

    /** One combined result for all [permissions]: granted only if every one is granted. */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> =
        results(arrayOf(*permissions)).map { list ->
            Permission(
                list.joinToString(", ") { it.name },
                list.all { it.granted },
                list.any { !it.granted && it.shouldShowRequestPermissionRationale }
            )
        }

    private fun results(permissions: Array<String>): Observable<List<Permission>> = Observable.defer {
        val context = fragment.requireContext()
        if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            Observable.just(permissions.map { Permission(it, true, false) })
        } else {
            headless().request(permissions)
        }
    }

    private fun headless(): RxPermissionsFragment {
        val fm = fragment.childFragmentManager
        (fm.findFragmentByTag(TAG) as? RxPermissionsFragment)?.let { return it }
        val headless = RxPermissionsFragment()
        fm.beginTransaction().add(headless, TAG).commitNow()
        return headless
    }

    private companion object {
        const val TAG = "RxPermissionsStandIn"
    }
}

/** Headless fragment that asks the system and hands the answers to the waiting subscriber. */
class RxPermissionsFragment : Fragment() {
    private var subject: PublishSubject<List<Permission>>? = null
    private var asked: Array<String> = emptyArray()

    @Suppress("DEPRECATION")
    fun request(permissions: Array<String>): Observable<List<Permission>> {
        val s = PublishSubject.create<List<Permission>>()
        // Ask only once someone listens, so a quick answer is not lost.
        return s.doOnSubscribe {
            subject = s
            asked = permissions
            requestPermissions(permissions, REQUEST_CODE)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        val s = subject ?: return
        subject = null
        // An interrupted request comes back empty: then everything asked counts as denied.
        val names = if (permissions.isEmpty()) asked.toList() else permissions.toList()
        val list = names.mapIndexed { i, name ->
            val granted = grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED
            Permission(name, granted, !granted && shouldShowRequestPermissionRationale(name))
        }
        s.onNext(list)
        s.onComplete()
    }

    private companion object {
        const val REQUEST_CODE = 42
    }
}
