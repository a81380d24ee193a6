/*
 * Fetches update status by passing a QBUpdateRequest to the injected DataSource and returning its
 * result to suspending callers.
 */
package app.repository

import app.repository.datasource.DataSource
import com.cytaria.camera.change.bean.CommonResultData
import com.cytaria.camera.change.bean.QBUpdateBean
import com.cytaria.camera.change.bean.QBUpdateRequest

class MaRepository(private val mainDatasource: DataSource) {
    suspend fun getUpdate(request : QBUpdateRequest) : CommonResultData<QBUpdateBean> {
        // also yields the original result, so the Success branch never changes the return value.
        return mainDatasource.getUpdateStatus(request).also { result ->
            if (result is CommonResultData.Success) {
                // 成功结果暂不做额外处理
            }
        }
    }
}
