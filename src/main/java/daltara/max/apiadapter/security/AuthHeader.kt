/*
 * Builds an HTTP Basic header value.
 */
package daltara.max.apiadapter.security

import android.util.Base64

/**
 * The Basic authorization the server requests send: user and password, or the user alone.
 */
class AuthHeader(user: String, password: String?) {
    constructor(user: String) : this(user, null)

    /**
     * User appollution with password airquality gives "Basic " plus the Base64 of
     * "appollution:airquality"; NO_WRAP keeps newlines out of the header.
     */
    val value = "Basic " + Base64.encodeToString(
        (if (password == null) user else "$user:$password").toByteArray(), Base64.NO_WRAP)
}
