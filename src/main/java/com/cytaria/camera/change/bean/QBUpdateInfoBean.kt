/*
 * Update info kept as nullable strings, including mustUpdate, which is text rather than a Boolean.
 */
package com.cytaria.camera.change.bean

class QBUpdateInfoBean {
    var mustUpdate: String? = null
    var versionBody: String? = null
    var downloadUrl: String? = null
    var versionId: String? = null
}
