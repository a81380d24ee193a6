package com.cytaria.camera.change.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytaria.camera.change.R

/**
 * Loading dialog: a spinner with one message line. Shown through BaseActivity.showProgressDialog
 * and closed with the inherited dismiss().
 */
class DiaFragment : DialogFragment() {

    companion object {
        fun newInstance(): DiaFragment {
            return DiaFragment()
        }
    }

    /**
     * Keeps the message id (in the arguments, so a recreated dialog shows it again) and the
     * cancelable flag, then shows the dialog under the tag "DiaFragment". While it is already
     * shown, only the message and the flag are updated.
     */
    fun show(manager: FragmentManager, msgResId: Int, cancelable: Boolean) {
        isCancelable = cancelable
        if (isAdded) {
            if (msgResId != 0) {
                view?.findViewById<TextView>(R.id.tv_loading_msg)?.text = getString(msgResId)
            }
            return
        }
        arguments = Bundle().apply { putInt("msgResId", msgResId) }
        show(manager, "DiaFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_loading, container, false)
        val msgResId = arguments?.getInt("msgResId") ?: 0
        if (msgResId != 0) {
            view.findViewById<TextView>(R.id.tv_loading_msg).text = getString(msgResId)
        }
        return view
    }
}
