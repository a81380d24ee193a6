/*
 * Carries the server code and message; shadows kotlin.Exception within this package.
 */
package com.cytaria.camera.change.net

class Exception(var code: Int, override var message: String) : RuntimeException()
