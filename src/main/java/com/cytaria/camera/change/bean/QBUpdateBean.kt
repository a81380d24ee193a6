/*
 * Mutable config record built around a configKey and configValue pair, plus channel, source,
 * timestamps and remarks; numeric fields default to 0 and text fields to null.
 */
package com.cytaria.camera.change.bean

class QBUpdateBean {
    var id: Int = 0
    var name: String? = null
    var configKey: String? = null
    var configValue: String? = null
    var type: Int = 0
    var lastValues: String? = null
    var remark: String? = null
    var channelName: String? = null
    var appSource: String? = null
    var createTime: String? = null
    var updateTime: String? = null
    var status: Int = 0
    var deleted: Int = 0
}
