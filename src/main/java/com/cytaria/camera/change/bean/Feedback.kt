/*
 * Mutable feedback record where every text field starts as null and feedbackType defaults to 1.
 */
package com.cytaria.camera.change.bean

class Feedback {
    var appSource:String? = null
    var appVersion:String? = null
    var contactInformation:String? = null
    var content:String? = null
    var deviceId:String? = null
    var feedbackType:Int = 1
}
