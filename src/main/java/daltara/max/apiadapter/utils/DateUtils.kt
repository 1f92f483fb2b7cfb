/*
 * Turns a time's trailing offset into a GMT zone id: a time ending "+05:30" gives "GMT+05:30",
 * while one ending in Z gives "GMT+00:00".
 */
package daltara.max.apiadapter.utils

object DateUtils {
    /** "GMT±HH:MM" from the UTC offset that ends a time string; a time without one ("Z") is UTC. */
    @JvmStatic
    fun getOffset_ZString(time: String): String =
        "GMT" + (Regex("[+-]\\d\\d:\\d\\d$").find(time)?.value ?: "+00:00")
}
