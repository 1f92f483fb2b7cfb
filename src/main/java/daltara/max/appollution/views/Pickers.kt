/*
 * Picks a smiley drawable by index value.
 */
package daltara.max.appollution.views

import daltara.max.appollution.R

object Pickers {
    /** The smiley for an index value; no data, or a null value, gives the no-data smiley. */
    @JvmStatic
    fun smileByValue(value: Int?, noData: Boolean): Int = when {
        noData || value == null -> R.drawable.smile_nodata
        // The bounds are inclusive: 50 is good, 100 is moderate and 112 is bad.
        value <= 50 -> R.drawable.smile_good
        value <= 100 -> R.drawable.smile_moderate
        else -> R.drawable.smile_bad
    }
}
