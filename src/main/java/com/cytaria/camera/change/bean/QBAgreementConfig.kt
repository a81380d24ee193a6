/*
 * Mutable holder for a protocol's URL, type, source and channel, all of them nullable.
 */
package com.cytaria.camera.change.bean

class QBAgreementConfig {
    var appSource: String? = null
    var channel: String? = null
    var protocolType: Int? = null
    var protocolUrl: String? = null
}
