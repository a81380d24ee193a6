/*
 * Mutable holder pairing an image string with a nullable log_id value.
 */
package com.cytaria.camera.change.bean

class ComicBean {
    var image:String? = null
    var log_id:Long? = null
}
