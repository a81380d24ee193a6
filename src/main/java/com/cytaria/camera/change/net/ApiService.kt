/*
 * Declares Retrofit endpoints: five form-encoded image-processing calls that post a parameter map
 * and return ComicBean, and three calls whose replies come wrapped in CommonResult.
 */
package com.cytaria.camera.change.net

import com.cytaria.camera.change.bean.ComicBean
import com.cytaria.camera.change.bean.Feedback
import com.cytaria.camera.change.bean.QBAgreementConfig
import com.cytaria.camera.change.bean.QBUpdateBean
import com.cytaria.camera.change.bean.QBUpdateRequest
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Stops Kotlin from emitting wildcard types for Map<String, Any> in the generated signatures,
 * which Retrofit rejects when it checks parameter types.
 */
@JvmSuppressWildcards
interface ApiService {
    @POST("rest/2.0/image-process/v1/colourize")
    @FormUrlEncoded
    suspend fun getColourize(@FieldMap params: Map<String, Any>): ComicBean

    @POST("rest/2.0/image-process/v1/dehaze")
    @FormUrlEncoded
    suspend fun getDehaze(@FieldMap params: Map<String, Any>): ComicBean

    @POST("rest/2.0/image-process/v1/style_trans")
    @FormUrlEncoded
    suspend fun getStyleTrans(@FieldMap params: Map<String, Any>): ComicBean

    @POST("rest/2.0/image-process/v1/contrast_enhance")
    @FormUrlEncoded
    suspend fun getContrastEnhance(@FieldMap params: Map<String, Any>): ComicBean

    @POST("rest/2.0/image-process/v1/selfie_anime")
    @FormUrlEncoded
    suspend fun getSelfieAnime(@FieldMap params: Map<String, Any>): ComicBean

    /**
     * The request object is sent as the body through Retrofit's converter, not form-encoded.
     */
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body request: QBUpdateRequest): CommonResult<QBUpdateBean>

    /**
     * 用户反馈
     */
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body feedback: Feedback): CommonResult<String>

    /**
     * A POST with no body or parameters.
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): CommonResult<List<QBAgreementConfig>>

}
