/*
 * Exercises the kept-pictures list on MainActivity, which is filled from the "templates" list in
 * SharedPreUtils. The first test seeds three paths, one naming no file. It then opens a picture,
 * switches into edit mode, selects and deselects items and deletes the selection, checking the
 * counter text and the stored list at each step. The second test fires a refresh and destroys the
 * activity before the work it posted has run.
 */
package com.cytaria.camera.change

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytaria.camera.change.ui.home.MainActivity
import com.cytaria.camera.change.ui.mine.ShowPicActivity
import com.cytaria.camera.change.util.SharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

class MyPhotosTest : AppTest() {

    @Test
    fun listsOpensChoosesAndDeletesTheKeptPictures() {
        val dir = RuntimeEnvironment.getApplication().filesDir
        val first = File(dir, "a.png").apply { writeText("a") }.path
        val second = File(dir, "b.png").apply { writeText("b") }.path
        val missing = File(dir, "gone.png").path
        // Only existing files are expected in the adapter, so these 3 paths give 2 items while the
        // missing one stays stored.
        SharedPreUtils.getInstance().setDataList("templates", listOf(first, missing, second))
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = home.findViewById<RecyclerView>(R.id.rv_mine_fragment)
        assertEquals(2, list.adapter!!.itemCount)
        fun tap(i: Int) {
            // Each tap first moves the paused clock 1100 ms, past a 1000 ms click guard, so no tap
            // is swallowed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        }

        // Outside edit mode a tap opens ShowPicActivity with the item's path as "url"; position 1
        // holds the second existing file.
        tap(1)
        val show = shadowOf(home).nextStartedActivity
        assertEquals(ShowPicActivity::class.java.name, show.component!!.className)
        assertEquals(second, show.getStringExtra("url"))
        val pic = Robolectric.buildActivity(ShowPicActivity::class.java, show).setup().get()
        pic.findViewById<View>(R.id.iv_back_pic_activity).performClick()
        assertTrue(pic.isFinishing)

        val number = home.findViewById<TextView>(R.id.tv_delete_number)
        home.findViewById<View>(R.id.tv_edit).performClick()
        assertEquals("取消", home.findViewById<TextView>(R.id.tv_edit).text.toString())
        home.findViewById<View>(R.id.tv_delete).performClick()
        assertEquals("请先选择要删除的图片~", ShadowToast.getTextOfLatestToast())
        // In edit mode each tap toggles selection: taps on 0 and 1 give 2, a second tap on 1 gives
        // 1, and the last tap selects it again.
        tap(0)
        tap(1)
        assertEquals("选择2张照片", number.text.toString())
        tap(1)
        assertEquals("选择1张照片", number.text.toString())
        tap(1)
        // Waits past the guard again so the delete tap is not swallowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        home.findViewById<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // Both shown paths are removed, while the path without a file remains because it was never
        // listed.
        assertEquals(listOf(missing), SharedPreUtils.getInstance().getDataList("templates"))
        assertEquals(0, (list.adapter as BaseQuickAdapter<*, *>).data.size)
        // With the list empty, the edit toggle is expected hidden and the counter back to its
        // empty text.
        assertEquals(View.GONE, home.findViewById<View>(R.id.tv_edit).visibility)
        assertEquals("未选择照片", number.text.toString())
    }

    @Test
    fun aRefreshPendingWhenTheScreenClosesDoesNotCrash() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val refresh = controller.get().findViewById<SwipeRefreshLayout>(R.id.refresh)
        // mListener is private, so reflection fires onRefresh just as a pull would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Destroying first and then running 2000 ms of posted work checks that the pending refresh
        // does not touch the gone screen; the test passes by not throwing.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
    }
}
