/*
 * Submits feedback through the injected DataSource and hands its CommonResultData straight back to
 * the suspending caller.
 */
package app.repository

import app.repository.datasource.DataSource
import com.cytaria.camera.change.bean.CommonResultData
import com.cytaria.camera.change.bean.Feedback

class FeedbackRepository(private val feedbackDataSource: DataSource) {
    suspend fun feedback(feedback : Feedback) : CommonResultData<String> {
        // also returns its receiver, so Success and failure results both pass through unchanged.
        return feedbackDataSource.feedback(feedback).also { result ->
            if (result is CommonResultData.Success) {
                // 成功结果暂不做额外处理
            }
        }
    }
}
