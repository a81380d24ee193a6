/*
 * Settings screen that reports the state of several device permissions and account actions, and
 * opens the system or vendor page needed to change them. initV wires the click handlers once,
 * onResume re-reads the permission states every time the screen returns to the front, and
 * onActivityResult re-reads the notification and usage states after the matching settings pages
 * close. Most permission rows open a settings page and then, 500 ms later, start
 * AppUsageDialogActivity on top of it through mHandler. Account cancellation and agreement
 * revocation both end in mExitTask on mHandler2 after 3000 ms. An update check goes out through
 * the view model, and startObserve turns the reply into a version dialog or a toast.
 */
package com.cytaria.camera.change.ui.mine

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.app.data.user.login.UserManager
import com.common.ui.dialog.account.DeleteUserDialog
import com.common.ui.dialog.account.UnRegistAccountDialog
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.cytaria.camera.change.R
import com.cytaria.camera.change.bean.QBUpdateInfoBean
import com.cytaria.camera.change.bean.QBUpdateRequest
import com.cytaria.camera.change.dialogutils.QBBZDialog
import com.cytaria.camera.change.dialogutils.QBNewVersionDialog
import com.cytaria.camera.change.model.MainViewModel
import com.cytaria.camera.change.ui.base.BaseVMActivity
import com.cytaria.camera.change.ui.webview.WebConfig
import com.cytaria.camera.change.util.ActivityUtil
import com.cytaria.camera.change.util.AppRomutils
import com.cytaria.camera.change.util.AppSizeUtils
import com.cytaria.camera.change.util.AppUtils
import com.cytaria.camera.change.util.ChannelUtil
import com.cytaria.camera.change.util.DeviceUtils
import com.cytaria.camera.change.util.LockUtil
import com.cytaria.camera.change.util.MmkvUtil
import com.cytaria.camera.change.util.NotificationsUtils
import com.cytaria.camera.change.util.PermissionUtil
import com.cytaria.camera.change.util.RxUtils
import com.cytaria.camera.change.util.SharedPreUtils
import com.cytaria.camera.change.util.StatusBarUtil
import com.cytaria.camera.change.util.ToastUtils
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SettingActivity : BaseVMActivity<MainViewModel>() {
    /**
     * Set by getNotificationStatus and read by getNotification, so a tap on the notification row
     * acts on the state from the last refresh, not on a fresh check.
     */
    private var notificationEnabled = false
    /**
     * Written only on API 26 and above. Below that it stays false, and the pre-O branch of
     * getNotification ignores it.
     */
    private var notificationChannelEnabled = false
    /**
     * onActivityResult handles REQUEST_NOTIFA and RESULT_ACTION_USAGE_ACCESS_SETTINGS. The
     * REQUEST_BACKRUN and REQUEST_CODE_SET_WALLPAPER branches do nothing there.
     */
    private val REQUEST_NOTIFA = 1
    private val REQUEST_BACKRUN = 2
    private val REQUEST_CODE_SET_WALLPAPER = 3
    private val RESULT_ACTION_USAGE_ACCESS_SETTINGS = 4
    /**
     * Carries the delayed AppUsageDialogActivity launches. onDestroy clears it, so a launch still
     * pending when the activity is destroyed does not fire.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Carries only mExitTask. That task clears this handler's queue first, so if it was posted
     * twice, only the first run goes through.
     */
    private var mHandler2: Handler = Handler(Looper.getMainLooper())
    /**
     * Built on the first tap of the revoke row and reused after that. Its sure-listener is set
     * again on every tap.
     */
    private var deleteUserDialog: DeleteUserDialog? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_sitting
    }
    /**
     * Filled in initV and compared by exact, case-sensitive match against "Xiaomi", "vivo" and
     * "OPPO". It is null until initV runs.
     */
    private var manufacturer: String? = null

    override fun initVM(): MainViewModel? {
        // The view model comes from Koin. mViewModel, which the update click and startObserve use,
        // is expected to hold this instance.
        return getViewModel(clazz = MainViewModel::class)
    }

    override fun initV(savedInstanceState: Bundle?) {
        // Adds status-bar padding to the top bar so its content is not drawn under the status bar.
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_pro_top))
        StatusBarUtil.darkMode(this)

        findViewById<TextView>(R.id.tv_version).text = "V " + (AppUtils.getAppVersionName())
        // Must run before onResume, which picks the visible rows and the status checks from this
        // value.
        manufacturer = DeviceUtils.getManufacturer()
        RxUtils.doubleClick(findViewById(R.id.rl_about), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(this@SettingActivity, AboutUsActivity::class.java))
            }
        })
        // The saved value is applied before the listener is attached, so restoring the state does
        // not write it back. mExitTask resets this key to false.
        findViewById<CheckBox>(R.id.cb_switch).isChecked =
            MmkvUtil.getBoolean("person_p")
        // Every toggle, including one the user makes right after opening the screen, is written at
        // once. Nothing else in this class reads the key back except this screen's own startup.
        findViewById<CheckBox>(R.id.cb_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            MmkvUtil.set(
                "person_p",
                isChecked
            )
        }
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_ys), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The page is chosen by the key string, and the second argument is the title
                // shown.
                WebConfig.showWeb(this@SettingActivity, "privacy_agreement", "隐私政策", 0)
            }
        })
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_xy), object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebConfig.showWeb(this@SettingActivity, "user_agreement", "用户协议", 0)
            }
        })
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_fb), object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity(Intent(this@SettingActivity, FeedbackActivity::class.java))
            }
        })
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })

        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_update), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The source and config key are fixed strings, and only the channel changes by
                // build. The reply comes back through updateLiveData in startObserve, not here.
                val param = QBUpdateRequest()
                param.appSource = "qbxjC"
                param.channelName = ChannelUtil.getChannel(this@SettingActivity)
                param.configKey = "version_message_info"
                // The !! assumes initVM returned a view model. If it did not, this tap throws.
                mViewModel!!.getMainUpdate(param)
            }
        })
        findViewById<LinearLayout>(R.id.pro_bz).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The MMKV flag makes the system prompt appear once per install. The first tap
                // sets the flag and then asks. Every later tap skips the prompt and shows
                // QBBZDialog only while the permission is still missing. For example, if the user
                // denies on the first tap, the second tap opens QBBZDialog directly.
                if (!MmkvUtil.getBoolean("isHomeFragmentReqPer")) {
                    // The flag is written before the request. So even if the process dies during
                    // the prompt, the next tap still takes the else branch.
                    MmkvUtil.set("isHomeFragmentReqPer", java.lang.Boolean.TRUE)
                    SoulPermission.getInstance().checkAndRequestPermissions(
                        Permissions.build(
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ), object :
                            CheckRequestPermissionsListener {
                            // Nothing happens on grant here. The row is refreshed to its granted
                            // state by getStorageStatus in the next onResume.
                            override fun onAllPermissionOk(allPermissions: Array<Permission>) {}
                            override fun onPermissionDenied(deniedPermissions: Array<Permission>) {
                                QBBZDialog(this@SettingActivity).show();
                            }
                        })
                } else {
                    if (!PermissionUtil.isGranted(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), this@SettingActivity)) {
                        QBBZDialog(this@SettingActivity).show();
                    }
                }
            }
        })
        findViewById<LinearLayout>(R.id.pro_safe_notifa).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getNotification()
            }
        })
        // This row opens a settings page without a request code. Its status label is updated only
        // by the float check in onResume.
        findViewById<LinearLayout>(R.id.pro_xfc).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // On vivo the vivo manager page is opened instead of the general overlay
                // permission request.
                if ("vivo" == manufacturer) {
                    AppRomutils.goVivoManager(this@SettingActivity)
                } else {
                    AppRomutils.requestFloatPermission(this@SettingActivity)
                }
                // The 500 ms delay lets the settings page come up first, so AppUsageDialogActivity
                // lands on top of it.
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        startActivity(
                            Intent(
                                this@SettingActivity,
                                AppUsageDialogActivity::class.java
                            )
                        )
                    }
                }, 500)
            }
        })
        // onResume makes this row visible only on Xiaomi and vivo. It shows the background-start
        // state (tv_ht). The two manufacturer checks below cannot both match, so at most one page
        // opens.
        findViewById<LinearLayout>(R.id.pro_nitifa).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if ("Xiaomi" == manufacturer) {
                    AppRomutils.goMiManager(this@SettingActivity)
                }
                if ("vivo" == manufacturer) {
                    AppRomutils.goVivoManager(this@SettingActivity)
                }
                // The dialog activity starts even when neither manufacturer matched. On other
                // devices, though, the row is hidden.
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        startActivity(
                            Intent(
                                this@SettingActivity,
                                AppUsageDialogActivity::class.java
                            )
                        )
                    }
                }, 500)
            }
        })
        // Opens the same vendor pages as pro_nitifa, but this row shows the lock-screen state
        // (tv_sp). It is likewise visible only on Xiaomi and vivo.
        findViewById<LinearLayout>(R.id.pro_sp).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if ("Xiaomi" == manufacturer) {
                    AppRomutils.goMiManager(this@SettingActivity)
                }
                if ("vivo" == manufacturer) {
                    AppRomutils.goVivoManager(this@SettingActivity)
                }
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        startActivity(
                            Intent(
                                this@SettingActivity,
                                AppUsageDialogActivity::class.java
                            )
                        )
                    }
                }, 500)
            }
        })
        RxUtils.doubleClick(findViewById<LinearLayout>(R.id.pro_usage), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(
                    Settings.ACTION_USAGE_ACCESS_SETTINGS
                )
                // A request code is used here so that onActivityResult can call getUsage again
                // once the user leaves usage access settings.
                startActivityForResult(
                    intent,
                    RESULT_ACTION_USAGE_ACCESS_SETTINGS
                )
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        startActivity(
                            Intent(
                                this@SettingActivity,
                                AppUsageDialogActivity::class.java
                            )
                        )
                    }
                }, 500)
            }
        })
        // The usage state is read once at startup and again after the settings result. onResume
        // does not re-read it.
        getUsage()
        // Account cancellation takes two confirmations. This first dialog is built with mode 0,
        // and agreeing to it opens the mode-1 dialog in showUnRegistAccountTwo.
        RxUtils.doubleClick(findViewById(R.id.rl_delete), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (unRegistAccountDialog == null) {
                    unRegistAccountDialog = UnRegistAccountDialog(this@SettingActivity, 0)
                }
                // The listener is set again on every tap, which replaces any earlier one on the
                // reused dialog.
                unRegistAccountDialog!!.setOnClickAgreeListener(object :
                    UnRegistAccountDialog.OnClickAgreeListener {
                    override fun onClickAgree() {
                        showUnRegistAccountTwo()
                    }
                })
                unRegistAccountDialog!!.show()
            }
        })
        // Revoking the agreement needs only one confirmation. After that, the same mExitTask runs
        // as for account cancellation.
        RxUtils.doubleClick(findViewById<View>(R.id.rl_delete_user), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (deleteUserDialog == null) {
                    deleteUserDialog = DeleteUserDialog(this@SettingActivity)
                }
                deleteUserDialog!!.setOnClickSureListener(object :
                    DeleteUserDialog.OnClickSureListener {
                    override fun onClickSure() {
                        Toast.makeText(
                            this@SettingActivity,
                            "已撤销协议，3s后将自动退出应用",
                            Toast.LENGTH_SHORT
                        ).show()
                        // The 3000 ms delay matches the three seconds stated in the toast, so the
                        // message can be read before the activities close.
                        mHandler2.postDelayed(mExitTask, 3000)
                    }
                })
                deleteUserDialog!!.show()
            }
        })
    }

    private var unRegistAccountDialog: UnRegistAccountDialog? = null

    /**
     * Replaced by a new dialog on every update reply that reports a newer version.
     */
    private var versionDialog: QBNewVersionDialog? = null
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        try {
            // The super call comes first, so the base class still sees every result before the
            // request code is checked.
            super.onActivityResult(
                requestCode,
                resultCode,
                data
            )
            // Only notification and usage access are re-read here. The other states wait for
            // onResume, which also runs after returning.
            if (requestCode == REQUEST_NOTIFA) {
                getNotificationStatus()
            } else if (requestCode == REQUEST_BACKRUN) {
            } else if (requestCode == REQUEST_CODE_SET_WALLPAPER) {
            } else if (requestCode == RESULT_ACTION_USAGE_ACCESS_SETTINGS) {
                getUsage()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Both LockUtil checks must pass for the row to read "已开启". When they pass, the row is
     * disabled, so further taps do nothing until a later check re-enables it.
     */
    private fun getUsage() {
        if (LockUtil.hasUsageAccessSettings(this) && LockUtil.isStatAccessPermissionSet(this)) {
            findViewById<TextView>(R.id.tv_bat_usage).setText("已开启")
            findViewById<TextView>(R.id.tv_bat_usage).isSelected = true
            findViewById<LinearLayout>(R.id.pro_usage).setEnabled(false)
        } else {
            findViewById<TextView>(R.id.tv_bat_usage).setText("去开启")
            findViewById<TextView>(R.id.tv_bat_usage).isSelected = false
            findViewById<LinearLayout>(R.id.pro_usage).setEnabled(true)
        }
    }

    /**
     * This screen loads no data at startup. The update data is requested only on tap.
     */
    override fun initD() {
    }
    override fun onDestroy() {
        super.onDestroy()
        // Only mHandler is cleared here. mHandler2 keeps any pending mExitTask, so the exit still
        // happens if the activity closes within the three seconds.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // The count in tv_num follows which rows are shown. Xiaomi and vivo show the two extra
        // rows, pro_sp and pro_nitifa, for 6. Every other manufacturer hides them, for 4. The OPPO
        // branch and the final else branch set the same values.
        if ("Xiaomi" == manufacturer || "vivo" == manufacturer) {
            findViewById<TextView>(R.id.tv_num).setText("6")
            findViewById<LinearLayout>(R.id.pro_sp).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.pro_nitifa).visibility = View.VISIBLE
        } else {
            if ("OPPO" == manufacturer) {
                findViewById<TextView>(R.id.tv_num).setText("4")
                findViewById<LinearLayout>(R.id.pro_nitifa).visibility = View.GONE
                findViewById<LinearLayout>(R.id.pro_sp).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_num).setText("4")
                findViewById<LinearLayout>(R.id.pro_sp).visibility = View.GONE
                findViewById<LinearLayout>(R.id.pro_nitifa).visibility = View.GONE
            }
        }
        // Each check runs on every resume, so returning from any settings page refreshes the
        // labels, including pages opened without a request code.
        getNotificationStatus()
        // On vivo, the overlay state comes from the vivo-specific status call, which reports a
        // number instead of a boolean.
        if ("vivo" == manufacturer) {
            getVivoFloatStatus()
        } else {
            getFloatStatus()
        }
        // The Xiaomi and vivo checks fill the same two rows, tv_ht and tv_sp. Only one of the two
        // blocks can run.
        if ("Xiaomi" == manufacturer) {
            getMiBackgroundStartStatus()
            getMiLockShowStatus()
        }
        if ("vivo" == manufacturer) {
            getVivoBackgroundStartStatus()
            getVivoLockShowStatus()
        }
        getStorageStatus()
    }

    /**
     * This follows the same pattern as the other status methods. A granted state shows "已修复",
     * selects the label and disables the row. Otherwise the label reads "去修复" and the row stays
     * tappable.
     */
    private fun getFloatStatus() {
        if (AppRomutils.checkFloatPermission(this@SettingActivity)) {
            findViewById<TextView>(R.id.tv_xfc).setText("已修复")
            findViewById<LinearLayout>(R.id.pro_xfc).setEnabled(false)
            findViewById<TextView>(R.id.tv_xfc).isSelected = true
        } else {
            findViewById<TextView>(R.id.tv_xfc).setText("去修复")
            findViewById<LinearLayout>(R.id.pro_xfc).setEnabled(true)
            findViewById<TextView>(R.id.tv_xfc).isSelected = false
        }
    }

    private fun getStorageStatus() {
        if (AppRomutils.isStorageGranted(this@SettingActivity)) {
            findViewById<TextView>(R.id.tv_bz).setText("已开启")
            findViewById<LinearLayout>(R.id.pro_bz).setEnabled(false)
            findViewById<TextView>(R.id.tv_bz).isSelected = true
        } else {
            findViewById<TextView>(R.id.tv_bz).setText("去开启")
            findViewById<LinearLayout>(R.id.pro_bz).setEnabled(true)
            findViewById<TextView>(R.id.tv_bz).isSelected = false
        }
    }

    /**
     * Fills the lock-screen row (tv_sp/pro_sp) from the Xiaomi check. The check is negated, so the
     * "去开启" case comes first.
     */
    private fun getMiLockShowStatus() {
        if (!AppRomutils.canShowLockView(this@SettingActivity)) {
            findViewById<TextView>(R.id.tv_sp).setText("去开启")
            findViewById<LinearLayout>(R.id.pro_sp).setEnabled(true)
            findViewById<TextView>(R.id.tv_sp).isSelected = false
        } else {
            findViewById<TextView>(R.id.tv_sp).setText("已开启")
            findViewById<LinearLayout>(R.id.pro_sp).setEnabled(false)
            findViewById<TextView>(R.id.tv_sp).isSelected = true
        }
    }

    /**
     * The background-start result is written into tv_ht, but it enables or disables the pro_nitifa
     * row.
     */
    private fun getMiBackgroundStartStatus() {
        if (!AppRomutils.canBackgroundStart(this@SettingActivity)) {
            findViewById<TextView>(R.id.tv_ht).setText("去开启")
            findViewById<LinearLayout>(R.id.pro_nitifa).setEnabled(true)
            findViewById<TextView>(R.id.tv_ht).isSelected = false
        } else {
            findViewById<TextView>(R.id.tv_ht).setText("已开启")
            findViewById<LinearLayout>(R.id.pro_nitifa).setEnabled(false)
            findViewById<TextView>(R.id.tv_ht).isSelected = true
        }
    }

    private fun getVivoBackgroundStartStatus() {
        // Only a status of exactly 1 counts as not granted, and any other value counts as granted.
        // For example, a status of 0 shows "已开启" and disables the row.
        if (AppRomutils.getVivoBgStartActivityPermissionStatus(this@SettingActivity) == 1) {
            findViewById<TextView>(R.id.tv_ht).setText("去开启")
            findViewById<LinearLayout>(R.id.pro_nitifa).setEnabled(true)
            findViewById<TextView>(R.id.tv_ht).isSelected = false
        } else {
            findViewById<TextView>(R.id.tv_ht).setText("已开启")
            findViewById<LinearLayout>(R.id.pro_nitifa).setEnabled(false)
            findViewById<TextView>(R.id.tv_ht).isSelected = true
        }
    }

    private fun getVivoLockShowStatus() {
        // The same rule as the background-start check: 1 means "去开启", and anything else means
        // "已开启".
        if (AppRomutils.getVivoLockStatus(this@SettingActivity) == 1) {
            findViewById<TextView>(R.id.tv_sp).setText("去开启")
            findViewById<LinearLayout>(R.id.pro_sp).setEnabled(true)
            findViewById<TextView>(R.id.tv_sp).isSelected = false
        } else {
            findViewById<TextView>(R.id.tv_sp).setText("已开启")
            findViewById<LinearLayout>(R.id.pro_sp).setEnabled(false)
            findViewById<TextView>(R.id.tv_sp).isSelected = true
        }
    }

    private fun getVivoFloatStatus() {
        // The status is read twice. A 1 means not fixed and a 0 means fixed. Any other value
        // changes nothing, so the row keeps its layout default or its last shown state.
        if (AppRomutils.getFloatPermissionStatus(this@SettingActivity) == 1) {
            findViewById<TextView>(R.id.tv_xfc).setText("去修复")
            findViewById<LinearLayout>(R.id.pro_xfc).setEnabled(true)
            findViewById<TextView>(R.id.tv_xfc).isSelected = false
        } else if (AppRomutils.getFloatPermissionStatus(this@SettingActivity) == 0) {
            findViewById<TextView>(R.id.tv_xfc).setText("已修复")
            findViewById<LinearLayout>(R.id.pro_xfc).setEnabled(false)
            findViewById<TextView>(R.id.tv_xfc).isSelected = true
        }
    }

    private fun getNotificationStatus() {
        notificationEnabled = NotificationsUtils.areNotificationsEnabled(this)
        // On API 26 and above, both the app-level switch and the "Notifa" channel must be on. For
        // example, if notifications are allowed but the channel is turned off, the row reads "去修复"
        // and stays enabled. Below API 26, only the app-level switch counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannelEnabled =
                NotificationsUtils.checkNotificationsChannelEnabled(this, "Notifa")
            if (notificationEnabled && notificationChannelEnabled) {
                findViewById<TextView>(R.id.tv_safe_nit).setText("已修复")
                findViewById<LinearLayout>(R.id.pro_safe_notifa).setEnabled(false)
                findViewById<TextView>(R.id.tv_safe_nit).isSelected = true
            } else {
                findViewById<TextView>(R.id.tv_safe_nit).setText("去修复")
                findViewById<LinearLayout>(R.id.pro_safe_notifa).setEnabled(true)
                findViewById<TextView>(R.id.tv_safe_nit).isSelected = false
            }
        } else {
            try {
                if (notificationEnabled) {
                    findViewById<TextView>(R.id.tv_safe_nit).setText("已修复")
                    findViewById<LinearLayout>(R.id.pro_safe_notifa).setEnabled(false)
                    findViewById<TextView>(R.id.tv_safe_nit).isSelected = true
                } else {
                    findViewById<TextView>(R.id.tv_safe_nit).setText("去修复")
                    findViewById<LinearLayout>(R.id.pro_safe_notifa).setEnabled(true)
                    findViewById<TextView>(R.id.tv_safe_nit).isSelected = false
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Decides using the flags from the latest getNotificationStatus call, so it does nothing when
     * those flags already read enabled. The O+ branch passes the package under the platform extra
     * key. The older branch uses the "app_package" and "app_uid" extras.
     */
    private fun getNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!notificationEnabled || !notificationChannelEnabled) {
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                // The request code routes the return through onActivityResult, which calls
                // getNotificationStatus again.
                startActivityForResult(intent, REQUEST_NOTIFA)
                // Started 500 ms after the settings page so that it appears above it, as on the
                // other permission rows.
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        startActivity(
                            Intent(
                                this@SettingActivity,
                                AppUsageDialogActivity::class.java
                            )
                        )
                    }
                }, 500)
            }
        } else {
            if (!notificationEnabled) {
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", getApplicationInfo().uid)
                startActivityForResult(intent, REQUEST_NOTIFA)
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        startActivity(
                            Intent(
                                this@SettingActivity,
                                AppUsageDialogActivity::class.java
                            )
                        )
                    }
                }, 500)
            }
        }
    }


    /**
     * The result comes back under REQUEST_BACKRUN, whose branch in onActivityResult does nothing.
     * An exception, for example when no activity handles this intent, is only printed.
     */
    fun requestIgnoreBatteryOptimizations() {
        try {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.setData(Uri.parse("package:$packageName"))
            startActivityForResult(intent, REQUEST_BACKRUN)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示两次确认注销协议弹框
     */
    private var unRegistAccountDialogTwo: UnRegistAccountDialog? = null
    /**
     * The second confirmation step. It is reached only from the first dialog's agree callback. The
     * mode-1 dialog is built once and reused, and its listener is replaced on each call.
     */
    fun showUnRegistAccountTwo() {
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = UnRegistAccountDialog(this, 1)
        }
        unRegistAccountDialogTwo!!.setOnClickAgreeListener(object :
            UnRegistAccountDialog.OnClickAgreeListener {
            override fun onClickAgree() {
                Toast.makeText(
                    this@SettingActivity,
                    "已注销，3s后将自动退出应用",
                    Toast.LENGTH_SHORT
                ).show()
                // Cancellation and revocation post the same task. If both are posted, the first
                // run clears mHandler2 and drops the second.
                mHandler2.postDelayed(mExitTask, 3000)
            }
        })
        unRegistAccountDialogTwo!!.show()
    }

    /**
     * The steps run in order: clear mHandler2's queue, mark the user logged out, set the
     * "person_p" switch back to false, wipe SharedPreUtils data, then close every activity that
     * ActivityUtil tracks.
     */
    private val mExitTask: Runnable = Runnable {
        mHandler2.removeCallbacksAndMessages(null)
        UserManager.setLogin(false)
        MmkvUtil.set("person_p", false)
        SharedPreUtils.getInstance().clearAllData()
        ActivityUtil.getInstance().popAllActivity()
    }


    /**
     * 获取更新返回
     */
    override fun startObserve() {
        // With no view model, no observer is attached, and update taps get no reply on screen.
        val viewModel = mViewModel
        if (viewModel != null) {
            viewModel.updateLiveData.observe(
                this
            ) { qbUpdateBean ->
                val versionBean = try {
                    // configValue holds the version details as a JSON string. Malformed JSON gives
                    // a null versionBean instead of an exception.
                    Gson().fromJson(
                        qbUpdateBean.configValue,
                        QBUpdateInfoBean::class.java
                    )
                } catch (e: JsonSyntaxException) {
                    null
                }
                // Status 1 with a parsed bean and a versionId runs the version comparison. Status
                // 1 without them shows nothing at all. Any other status reports "already latest",
                // even though no version was compared.
                if (qbUpdateBean.status == 1) {
                    if (versionBean != null && versionBean.versionId != null) {
                        val nowVersion = AppUtils.getAppVersionName()
                        val newVersion = versionBean.versionId
                        // Compares the installed version name (without the "V " prefix shown in
                        // tv_version) with the remote versionId. The dialog's !! arguments require
                        // versionBody, downloadUrl and mustUpdate to be present in the JSON. If
                        // any is missing, this throws.
                        if (AppSizeUtils.isUpdata(nowVersion, newVersion!!)) {
                            versionDialog = QBNewVersionDialog(
                                this@SettingActivity,
                                versionBean.versionId!!,
                                versionBean.versionBody!!,
                                versionBean.downloadUrl!!,
                                versionBean.mustUpdate!!
                            )
                            versionDialog!!.show()
                        } else {
                            ToastUtils.showShort(
                                "您已是最新版本"
                            )
                        }
                    }
                } else {
                    ToastUtils.showShort(
                        "您已是最新版本"
                    )
                }
            }
        }
    }
}
