/*
 * Clears every key in the "Login" preferences; apply writes the change out in the background.
 */
package daltara.max.appollution.modules.login

import android.content.Context

object LoginUtils {
    /** Forgets the stored login. */
    fun logout(context: Context) = context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().clear().apply()
}
