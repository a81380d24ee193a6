/*
 * Sends feedback and update-status requests through a Retrofit service built on each call against
 * NEW_URL. A response code of 200 becomes CommonResultData.Success carrying the response data, and
 * any other code becomes CommonResultData.Error wrapping an IOException with the server message.
 * The public feedback and getUpdateStatus methods wrap the matching request method in safeApiCall.
 */
package app.repository.datasource

import com.cytaria.camera.change.bean.CommonResultData
import com.cytaria.camera.change.bean.Feedback
import com.cytaria.camera.change.bean.QBUpdateBean
import com.cytaria.camera.change.bean.QBUpdateRequest
import com.cytaria.camera.change.net.NEW_URL
import com.cytaria.camera.change.net.RetrofitClient
import com.cytaria.camera.change.util.safeApiCall

import java.io.IOException

class DataSource {

    suspend fun requestFeedback(feedback: Feedback): CommonResultData<String> {
        val res = RetrofitClient(NEW_URL).service.getFeedResult(feedback)

        return if (res.code == 200)
            // The `!!` throws if a 200 response carries null data, so that case does not reach
            // Error here and surfaces inside the safeApiCall wrapper instead.
            CommonResultData.Success(res.data!!)
        else CommonResultData.Error(IOException("Failed to get feedback" + res.message))
    }

    suspend fun feedback(feedback: Feedback): CommonResultData<String> {
        return safeApiCall { requestFeedback(feedback) }
    }

    suspend fun updateStatus(bean: QBUpdateRequest): CommonResultData<QBUpdateBean> {
        val res = RetrofitClient(NEW_URL).service.getUpdate(bean)
        return if (res.code == 200)
            // Same mapping as requestFeedback: only code 200 yields Success, and null data on it
            // throws.
            CommonResultData.Success(res.data!!)
        else CommonResultData.Error(IOException("Failed to ad" + res.message))
    }


    suspend fun getUpdateStatus(body: QBUpdateRequest): CommonResultData<QBUpdateBean> {
        return safeApiCall { updateStatus(body) }
    }
}
