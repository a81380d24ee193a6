/*
 * Tests SettingActivity. It covers the update check against the version StubServer answers with
 * (set through the stub.versionId property) and the number-by-number comparison in AppSizeUtils.
 * It also covers the permission rows, which depend on Build.MANUFACTURER, and unregistering, which
 * is expected to log out, clear stored data and close every open activity after 3 s. tap searches
 * a dialog's views depth-first for a TextView with exactly the given text and clicks it; with no
 * match the !! throws.
 */
package com.cytaria.camera.change

import android.app.Dialog
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.app.data.user.login.UserManager
import com.cytaria.camera.change.bean.QBUpdateBean
import com.cytaria.camera.change.config.AgreementStore
import com.cytaria.camera.change.dialogutils.QBNewVersionDialog
import com.cytaria.camera.change.ui.home.MainActivity
import com.cytaria.camera.change.ui.mine.AppUsageDialogActivity
import com.cytaria.camera.change.ui.mine.SettingActivity
import com.cytaria.camera.change.ui.splash.AgreementDialog
import com.cytaria.camera.change.ui.splash.SplashActivityZs
import com.cytaria.camera.change.util.AppSizeUtils
import com.cytaria.camera.change.util.MmkvUtil
import com.cytaria.camera.change.util.SharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class SettingTest : AppTest() {

    private fun settings() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun text(activity: SettingActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Taps the view of [dialog] that reads [label]. */
    private fun tap(dialog: Dialog, label: String) {
        // The first match in child order wins; views that are not TextViews only pass the search
        // on to their children.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == label) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(dialog.window!!.decorView)!!.performClick()
    }

    @Test
    fun updateCheckShowsTheDialogForANewerVersionElseTheToast() {
        val activity = settings()
        // 1.1.0 is newer than the app's 1.0.0, so the new-version dialog is expected with V1.1.0
        // in its title.
        System.setProperty("stub.versionId", "1.1.0")
        activity.findViewById<View>(R.id.rl_update).performClick()
        idleUntil { ShadowDialog.getLatestDialog() is QBNewVersionDialog }
        assertEquals("发现新版本 V1.1.0", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_version_title).text.toString())

        System.setProperty("stub.versionId", "1.0.0")
        // Moves the clock 1000 ms so the second tap on the row is accepted.
        idleFor(1000)
        activity.findViewById<View>(R.id.rl_update).performClick()
        // With equal versions isUpdata("1.0.0", "1.0.0") finds no differing part and returns
        // false, so the check is expected to end in a toast.
        idleUntil { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
        // Clearing the property returns later tests to the server's default version.
        System.clearProperty("stub.versionId")

        val toasts = ShadowToast.shownToastCount()
        // A status-1 answer whose configValue is not JSON is pushed straight into the live data
        // with 貜鬚鷙; the unchanged toast count shows that it is dropped without a toast.
        activity.mViewModel!!.updateLiveData.貜鬚鷙(QBUpdateBean().apply { status = 1; configValue = "not json" })
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    @Test
    fun versionsCompareNumberByNumber() {
        assertTrue(AppSizeUtils.isUpdata("1.0.0", "1.1.0"))
        // Parts compare as numbers, so 10 beats 9 here even though "10" sorts before "9" as text.
        assertTrue(AppSizeUtils.isUpdata("1.0.9", "1.0.10"))
        // A missing part counts as 0: the third parts compare 0 < 1, so true.
        assertTrue(AppSizeUtils.isUpdata("1.0", "1.0.1"))
        // 1.0.0 against 1.0 compares 0 with a missing 0 and ends equal, so false.
        assertFalse(AppSizeUtils.isUpdata("1.0.0", "1.0"))
        // The first differing part decides: 1 < 2 at the second part, whatever follows.
        assertFalse(AppSizeUtils.isUpdata("1.2.0", "1.1.9"))
    }

    @Test
    fun permissionRowsFollowTheMakerAndOpenTheGuide() {
        ShadowBuild.setManufacturer("Xiaomi")
        val xiaomi = settings()
        // This maker gets 6 rows with pro_sp shown; another maker gets 4 with it hidden.
        assertEquals("6", text(xiaomi, R.id.tv_num))
        assertEquals(View.VISIBLE, xiaomi.findViewById<View>(R.id.pro_sp).visibility)
        xiaomi.findViewById<View>(R.id.pro_usage).performClick()
        // The usage row opens the system usage access screen first; after 500 ms the guide
        // activity follows, and its drawable is expected to be running.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(xiaomi).nextStartedActivity.action)
        idleFor(500)
        val guide = shadowOf(xiaomi).nextStartedActivity
        assertEquals(AppUsageDialogActivity::class.java.name, guide.component!!.className)
        assertTrue(Robolectric.buildActivity(AppUsageDialogActivity::class.java, guide).setup().get().drawable!!.isRunning)

        // The manufacturer is changed before a new SettingActivity is built, so the rows are set
        // up for the new maker.
        ShadowBuild.setManufacturer("Google")
        val other = settings()
        assertEquals("4", text(other, R.id.tv_num))
        assertEquals(View.GONE, other.findViewById<View>(R.id.pro_sp).visibility)
    }

    @Test
    fun unregisterLogsOutClearsTheDataAndClosesEveryActivityAfter3s() {
        // Login, agreement, an MmkvUtil flag and a stored path are seeded so that each can be
        // checked as cleared afterwards.
        UserManager.setLogin(true)
        AgreementStore.setAgreed(true)
        MmkvUtil.set("person_p", true)
        SharedPreUtils.getInstance().setDataList("templates", listOf("/a.png"))
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val activity = settings()
        assertTrue(activity.findViewById<android.widget.CheckBox>(R.id.cb_switch).isChecked)
        activity.findViewById<View>(R.id.rl_delete).performClick()
        // Two confirmations follow, each in a new dialog found by its label.
        tap(ShadowDialog.getLatestDialog(), "确定注销")
        tap(ShadowDialog.getLatestDialog(), "确认")
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // Closing runs on a delay: nothing has finished at 2900 ms, and both activities have
        // finished by 3000 ms.
        idleFor(2900)
        assertFalse(activity.isFinishing)
        idleFor(100)
        assertTrue(activity.isFinishing && home.isFinishing)
        assertFalse(UserManager.isLogin())
        // The reads fall back to their defaults: false for the flag and an empty list for the
        // stored paths.
        assertFalse(MmkvUtil.getBoolean("person_p"))
        assertTrue(SharedPreUtils.getInstance().getDataList("templates").isEmpty())
        assertFalse(AgreementStore.isAgreed())
        // A new splash is expected to show the agreement dialog again, since the agreement was
        // cleared.
        Robolectric.buildActivity(SplashActivityZs::class.java).setup()
        assertTrue(ShadowDialog.getLatestDialog() is AgreementDialog)
    }
}
