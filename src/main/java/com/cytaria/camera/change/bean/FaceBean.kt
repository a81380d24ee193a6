/*
 * Mutable holder for image data and a fusion flag that defaults to false.
 */
package com.cytaria.camera.change.bean

class FaceBean {
    var image:String? = null//图片数据
    var isFusion:Boolean = false//是否融合
}
