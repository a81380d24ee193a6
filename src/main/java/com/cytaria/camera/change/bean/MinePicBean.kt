/*
 * Serializable holder for a picture URL and its time string.
 */
package com.cytaria.camera.change.bean

import java.io.Serializable

class MinePicBean: Serializable {
    var picUrl:String? = null
    var picTime:String? = null
}
