/*
 * Shows the saved photos in a three-column grid that can be refreshed, opened one at a time, or
 * selected in an edit mode and removed from the stored list. The photo paths come from the
 * "templates" list in SharedPreUtils. getData drops paths whose files are missing and feeds the
 * shared dataList to QBMineAdapter, which initFView must create before any reload. The edit
 * button, item clicks and the delete action share isEdit and chooseDeletePicture, which must stay
 * in step with the adapter's own selection marks. checkAndRequestPermission asks for camera and
 * storage access and, once granted, opens a capture or picture-picking screen chosen by its type.
 */
package com.cytaria.camera.change.ui.mine

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cytaria.camera.change.R
import com.cytaria.camera.change.adapter.QBMineAdapter
import com.cytaria.camera.change.bean.MinePicBean
import com.cytaria.camera.change.dialogutils.QBMineDeleteDialog
import com.cytaria.camera.change.dialogutils.QBPermissionsTipDialog
import com.cytaria.camera.change.ui.base.BaseFragment
import com.cytaria.camera.change.ui.camera.SelectPictureActivity
import com.cytaria.camera.change.ui.camera.TakeCamActivity
import com.cytaria.camera.change.util.PermissionUtil
import com.cytaria.camera.change.util.RxUtils
import com.cytaria.camera.change.util.SharedPreUtils
import com.cytaria.camera.change.util.StatusBarUtil
import com.cytaria.camera.change.util.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import org.jetbrains.anko.backgroundDrawable

import java.io.File

class MeFragment : BaseFragment() {

    /**
     * True while the grid is in selection mode. Item clicks then toggle a photo's selection
     * instead of opening it.
     */
    var isEdit: Boolean = false
    var minePAdapter: QBMineAdapter? = null
    var mineDeleteDialog: QBMineDeleteDialog? = null
    private var permissionsDialog: QBPermissionsTipDialog? = null
    /**
     * Holds the last type passed to checkAndRequestPermission. It is set just before the screen is
     * chosen from it.
     */
    private var pos = 1
    /**
     * Holds the picUrl paths chosen for deletion. The contains check in the click handler keeps
     * each path in it at most once.
     */
    val chooseDeletePicture: MutableList<String> = ArrayList()

    //要申请的权限
    val permissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA
    )

    /**
     * The same list instance goes to the adapter in initFView and to setNewInstance in getData, so
     * getData rebuilds it in place rather than replacing it.
     */
    var dataList: MutableList<MinePicBean> = ArrayList()

    @SuppressLint("CheckResult")
    fun checkAndRequestPermission(type: Int) {
        // requestEachCombined emits one result for all entries in permissions together, so this
        // subscriber runs once per request and opens one screen.
        RxPermissions(this)
            .requestEachCombined(*permissions)
            .subscribe { permission ->
                pos = type
                if (permission.granted) {
                    // Types 1, 2, 4, 5 and 8 open the capture screen with isTake set, and types 3,
                    // 6 and 7 open picture selection. For example, type 6 starts
                    // SelectPictureActivity, and any other type opens nothing.
                    when (pos) {
                        1, 2, 4, 5, 8 -> {
                            val intent = Intent(activity, TakeCamActivity::class.java)
                            intent.putExtra("type", type)
                            intent.putExtra("isTake", true)
                            startActivity(intent)
                        }
                        3, 6, 7 -> {
                            val intent = Intent(activity, SelectPictureActivity::class.java)
                            intent.putExtra("type", type)
                            startActivity(intent)
                        }
                    }
                } else {
                    // Mode 1 is used when the user can still be asked, so the dialog's confirm
                    // re-runs the request. Otherwise mode 2 makes confirm open the system
                    // settings.
                    if (permission.shouldShowRequestPermissionRationale) {
                        showPermissionDialog(1, type)
                    } else {
                        showPermissionDialog(2, type)
                    }
                }
            }
    }

    private fun showPermissionDialog(mode: Int, type: Int) {
        // The dialog is reused, but its listener is replaced on every call, so confirm always acts
        // on the mode and type of the latest call.
        if (permissionsDialog == null) {
            permissionsDialog = QBPermissionsTipDialog(requireContext())
        }
        permissionsDialog!!.setOnSelectButtonListener(object :
            QBPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if (mode == 1) {
                    checkAndRequestPermission(type)
                } else {
                    PermissionUtil.GoToSetting(activity)
                }
            }
        })
        permissionsDialog!!.show()
    }


    override fun setLayoutResId(): Int {
        return R.layout.fragment_me
    }


    /**
     * Reads the view and dereferences minePAdapter, so it must not run before initFView has built
     * the adapter.
     */
    fun getData() {
        dataList.clear()
        val stringList = SharedPreUtils.getInstance().getDataList("templates")
        for (string in stringList) {
            val bean = MinePicBean()
            val file = File(string)
            // Stored paths whose file no longer exists are skipped but stay in the stored list.
            if (file.exists()) {
                bean.picUrl = string
                dataList.add(bean)
            }
        }
        // With nothing to show, edit mode is forced off, the selection is cleared and the edit
        // button is hidden, so the screen never stays in selection mode over an empty grid.
        // Deleting the last photo lands here.
        if (dataList.size == 0) {
            isEdit = false
            requireView().findViewById<TextView>(R.id.tv_edit).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_edit).text = "编辑"
            requireView().findViewById<TextView>(R.id.tv_edit)
                .backgroundDrawable = resources.getDrawable(R.drawable.bg_edit)
            requireView().findViewById<RelativeLayout>(R.id.rl_delete).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_delete_number).text = "未选择照片"
            minePAdapter!!.isEdit(false)
            minePAdapter!!.setAllPictureNoChoose()
            chooseDeletePicture.clear()
        } else {
            requireView().findViewById<TextView>(R.id.tv_edit).visibility = View.VISIBLE
        }
        minePAdapter!!.setNewInstance(dataList)
        minePAdapter!!.notifyDataSetChanged()
    }


    override fun initFView() {
        StatusBarUtil.setPaddingSmart(activity!!, requireView().findViewById<RelativeLayout>(R.id.rl))
        StatusBarUtil.darkMode(activity!!)
        // The grid shows three photos per row.
        val gridLayoutManager: GridLayoutManager = GridLayoutManager(activity!!, 3)
        requireView().findViewById<RecyclerView>(R.id.rv_mine_fragment).layoutManager =
            gridLayoutManager
        minePAdapter = QBMineAdapter(activity!!, dataList)
        requireView().findViewById<RecyclerView>(R.id.rv_mine_fragment).adapter = minePAdapter
        val emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_list_tip_wm, null)
        val textView = emptyView.findViewById<TextView>(R.id.empty_text)
        textView.text = "暂无照片内容\n快去首页试用特色相机吧"
        // The adapter shows this view in place of the grid while dataList is empty.
        minePAdapter!!.setEmptyView(emptyView)
        minePAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val pictureInfo = adapter.data[i] as MinePicBean
                if (isEdit) {
                    // Clicking a photo toggles both this list and the adapter's mark for that
                    // position. picUrl is never null here because getData sets it before adding
                    // each bean.
                    if (!chooseDeletePicture.contains(pictureInfo.picUrl)) {
                        chooseDeletePicture.add(pictureInfo.picUrl!!)
                        minePAdapter!!.setChooseDeletePicture(i, true)
                    } else {
                        chooseDeletePicture.remove(pictureInfo.picUrl)
                        minePAdapter!!.deleteChooseDeletePicture(i)
                    }
                    minePAdapter!!.notifyItemChanged(i)
                    // The label shows the selection count, so after picking three photos it
                    // reports 3.
                    if (chooseDeletePicture.size == 0) {
                        requireView().findViewById<TextView>(R.id.tv_delete_number).text = "未选择照片"
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_delete_number).text =
                            "选择" + chooseDeletePicture.size + "张照片"
                    }

                } else {
                    // Outside edit mode, a click opens the single photo by its path.
                    startActivity(Intent(context!!, ShowPicActivity::class.java).putExtra("url", pictureInfo.picUrl))
                }
            }
        })
        getData()
    }

    override fun initFData() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // The refresh spinner stays up for 2000 ms before the list is reloaded.
                // If the view is gone by then, the reload is skipped.
                Handler().postDelayed(Runnable {
                    val root = view ?: return@Runnable
                    root.findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                    getData()
                }, 2000)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_edit).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Leaving edit mode clears the selection here and in the adapter. Entering edit
                // mode only resets the count label, since the list is already empty after the last
                // exit.
                if (isEdit) {
                    isEdit = false
                    requireView().findViewById<TextView>(R.id.tv_edit).text = "编辑"
                    requireView().findViewById<TextView>(R.id.tv_edit)
                        .backgroundDrawable = resources.getDrawable(R.drawable.bg_edit)
                    requireView().findViewById<RelativeLayout>(R.id.rl_delete).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tv_delete_number).text = "未选择照片"
                    chooseDeletePicture.clear()
                    minePAdapter!!.setAllPictureNoChoose()
                    minePAdapter!!.isEdit(false)
                    minePAdapter!!.notifyDataSetChanged()
                } else {
                    isEdit = true
                    requireView().findViewById<TextView>(R.id.tv_edit).text = "取消"
                    requireView().findViewById<TextView>(R.id.tv_edit)
                        .backgroundDrawable = resources.getDrawable(R.drawable.bg_cancel)
                    requireView().findViewById<RelativeLayout>(R.id.rl_delete).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_delete_number).text = "未选择照片"
                    minePAdapter!!.isEdit(true)
                    minePAdapter!!.notifyDataSetChanged()
                }
            }
        })
        // Delete works only with a non-empty selection and asks for confirmation in a reused
        // dialog first.
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_delete),object:RxUtils.OnEvent{
            override fun onEventClick() {
                if (chooseDeletePicture.size > 0) {
                    if (mineDeleteDialog == null) {
                        mineDeleteDialog = QBMineDeleteDialog(activity!!)
                    }
                    mineDeleteDialog!!.setOnSelectButtonListener(object :
                        QBMineDeleteDialog.OnSelectQuitListener {
                        override fun sure() {
                            val stringList = SharedPreUtils.getInstance().getDataList("templates")
                            // removeAll drops every stored occurrence of each selected path. Only
                            // the stored list changes; this code leaves the image files on disk.
                            stringList.removeAll(chooseDeletePicture)
                            SharedPreUtils.getInstance().setDataList("templates", stringList)
                            requireView().findViewById<TextView>(R.id.tv_delete_number).text =
                                "未选择照片"
                            // The selection is cleared before reloading. Edit mode stays on after
                            // a delete unless the list becomes empty.
                            chooseDeletePicture.clear()
                            getData()
                            minePAdapter!!.setAllPictureNoChoose()
                            ToastUtils.showLong("删除成功")
                        }
                    })
                    mineDeleteDialog!!.show()
                } else {
                    ToastUtils.showLong("请先选择要删除的图片~")
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // minePAdapter is only assigned in initFView, so this check skips the reload until then
        // and avoids a failure on minePAdapter!! inside getData.
        if (minePAdapter != null) {
            getData()
        }
    }
}
