/*
 * Checks FeedbackActivity against StubServer. A filled form is submitted through tv_submit, and
 * the last feedback the server records is expected to carry the typed fields plus appSource and
 * appVersion. An empty Feedback handed straight to the view model is expected to finish with no
 * result posted and the screen still open.
 */
package com.cytaria.camera.change

import android.view.View
import android.widget.EditText
import com.cytaria.camera.change.bean.Feedback
import com.cytaria.camera.change.ui.mine.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric

class FeedbackTest : AppTest() {

    @Test
    fun acceptedFeedbackReachesTheServerAndClosesTheScreen() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_content).setText("希望增加更多风格")
        activity.findViewById<EditText>(R.id.et_contact).setText("13800000000")
        activity.findViewById<View>(R.id.tv_submit).performClick()
        // The answer arrives on another thread, so the looper is pumped until the activity
        // finishes itself.
        idleUntil { activity.isFinishing }
        val sent = server.feedbacks().last()
        assertEquals("希望增加更多风格", sent["content"])
        assertEquals("13800000000", sent["contactInformation"])
        assertEquals("qbxjC", sent["appSource"])
        assertEquals("1.0.0", sent["appVersion"])
    }

    @Test
    fun emptyContentIsRefusedAndNothingIsEmitted() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // Calling the view model directly tests its own refusal, apart from anything the submit
        // button does.
        val job = activity.mViewModel!!.getFeedback(Feedback())
        idleUntil { job.isCompleted }
        assertNull(activity.mViewModel!!.feedbackResult.value)
        assertFalse(activity.isFinishing)
    }
}
