/*
 * Three nullable strings whose names match fields of QBUpdateBean.
 */
package com.cytaria.camera.change.bean

class QBUpdateRequest {
    var configKey: String? = null
    var channelName: String? = null
    var appSource: String? = null
}
