package com.cytaria.camera.change.net

const val IS_DEBUG =  false
const val debugUrl = "http://t-app-api.imaging.example/"
const val newUrl = "https://app-api.imaging.example/"

const val NEW_URL =2
const val OTHER_URL = 3
const val bd_api = "https://aip.baidubce.com/"
/**
 * Only NEW_URL and OTHER_URL map to a host; any other type throws. The JVM system properties
 * "camera.newUrl" and "camera.bdApi" point them elsewhere (e.g. at the server in stubs/).
 */
fun getHost (type :Int):String{
    return when(type){
        NEW_URL -> System.getProperty("camera.newUrl", newUrl)
        OTHER_URL -> System.getProperty("camera.bdApi", bd_api)
        else -> throw  UninitializedPropertyAccessException("lateinit property host has not been initialized")
    }
}
