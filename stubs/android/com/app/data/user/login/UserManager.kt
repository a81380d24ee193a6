// Plain stand-in for the maker's sign-in module, written for this project (the module is not rebuilt):
// there is no account service, the signed-in flag is only kept in memory.
package com.app.data.user.login

object UserManager {
    @Volatile
    private var loggedIn = false

    @JvmStatic
    fun setLogin(login: Boolean) { loggedIn = login }

    @JvmStatic
    fun isLogin(): Boolean = loggedIn
}
