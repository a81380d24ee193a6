/*
 * Runs an update check through MaRepository on the IO dispatcher inside launchUI, then hands a
 * successful reply's data to updateLiveData; any other result shows a short toast instead.
 */
package com.cytaria.camera.change.model

import app.repository.MaRepository
import com.cytaria.camera.change.bean.CommonResultData
import com.cytaria.camera.change.bean.QBUpdateBean
import com.cytaria.camera.change.bean.QBUpdateRequest
import com.cytaria.camera.change.model.base.BaseViewModel
import com.cytaria.camera.change.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7ac8u77e1u8836u9b1au9c45.u7c3eu9f47u7675

class MainViewModel(private val maRepository: MaRepository) : BaseViewModel() {


    /**
     * Receives data only from Success results, and its type argument is nullable, so observers
     * must handle a null bean.
     */
    val updateLiveData = u7c3eu9f47u7675<QBUpdateBean?>()


    fun getMainUpdate(body: QBUpdateRequest) = launchUI{
        // withContext suspends until the repository call returns, so the when sees the finished
        // result, and else covers every non-Success result.
        when (val response = withContext(Dispatchers.IO) { maRepository.getUpdate(body)}) {
            is CommonResultData.Success -> {
                updateLiveData.貜鬚鷙(response.data)
            }
            else -> {
                // A failed check says so; "already on the latest version" comes only from a reply.
                ToastUtils.showShort("检查更新失败，请稍后重试")
            }
        }
    }

}
