/*
 * Submits a Feedback through FeedbackRepository off the calling thread, then publishes the
 * returned data string to feedbackResult for observers.
 */
package com.cytaria.camera.change.model

import androidx.lifecycle.MutableLiveData
import com.cytaria.camera.change.bean.CommonResultData
import com.cytaria.camera.change.bean.Feedback
import com.cytaria.camera.change.model.base.BaseViewModel
import com.cytaria.camera.change.util.ToastUtils
import app.repository.FeedbackRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class FeedbackViewModel(private val feedbackRepository: FeedbackRepository) : BaseViewModel() {

    /**
     * Has no value until the first successful submission; each later success overwrites it.
     */
    val feedbackResult = MutableLiveData<String>()

    /**
     * Returns the launched Job so a caller can cancel or join the submission.
     */
    fun getFeedback(feedback: Feedback): Job {
        return launchUI {
            // withContext runs the repository call on Dispatchers.IO and resumes here afterwards,
            // so the result is handled back in the coroutine started by launchUI.
            val result = withContext(Dispatchers.IO) {
                feedbackRepository.feedback(feedback)
            }
            // Only Success updates feedbackResult; a failed submission emits nothing and says so
            // in a toast.
            if (result is CommonResultData.Success) {
                feedbackResult.value = result.data
            } else {
                ToastUtils.showShort("提交失败，请稍后重试")
            }
        }
    }
}
