/*
 * Binds each MinePicBean to a grid cell, loading its picture with Glide, and keeps the edit flag
 * and chosen positions as state that convert reads on every bind. The setters only change that
 * state and never refresh the list, so callers must notify the adapter for visible cells to
 * redraw.
 */
package com.cytaria.camera.change.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.camera.change.R
import com.cytaria.camera.change.bean.MinePicBean

/**
 * Grid of the kept pictures. In edit mode each cell shows a choose mark; the chosen state is kept
 * by position.
 */
class QBMineAdapter(private val mContext: Context, data: MutableList<MinePicBean>) :
    BaseQuickAdapter<MinePicBean, BaseViewHolder>(R.layout.item_mine_pic, data) {

    private var edit = false
    /**
     * Holds indexes into the data list, not items, so they keep their values when the list
     * changes.
     */
    private val chosen = HashSet<Int>()

    fun isEdit(edit: Boolean) {
        this.edit = edit
    }

    fun setChooseDeletePicture(position: Int, choose: Boolean) {
        if (choose) {
            chosen.add(position)
        } else {
            chosen.remove(position)
        }
    }

    /**
     * Same effect as setChooseDeletePicture(position, false).
     */
    fun deleteChooseDeletePicture(position: Int) {
        chosen.remove(position)
    }

    fun setAllPictureNoChoose() {
        chosen.clear()
    }

    override fun convert(holder: BaseViewHolder, item: MinePicBean) {
        Glide.with(mContext).load(item.picUrl).into(holder.getView<ImageView>(R.id.iv_pic))
        val ivChoose = holder.getView<ImageView>(R.id.iv_choose)
        ivChoose.visibility = if (edit) View.VISIBLE else View.GONE
        // Subtracting the header count turns the layout position into a data index; with one
        // header, the cell at layout position 3 checks index 2.
        ivChoose.isSelected = chosen.contains(holder.layoutPosition - headerLayoutCount)
    }
}
