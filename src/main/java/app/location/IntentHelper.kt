/*
 * Stateless helpers that start dial and map intents, catching and logging any exception such as a
 * missing handler app, plus list joining and US currency formatting.
 */
package app.location

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.taltelin.orderahead.R
import java.text.NumberFormat
import java.util.Locale
import timber.log.Timber

object IntentHelper {

    /**
     * Opens the dialer with the number filled in; the number goes into the tel: URI unescaped.
     */
    fun dialPhone(context: Context, phoneNumber: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
        } catch (ex: Exception) {
            Timber.tag("Call Intent").e(ex.message)
        }

    }

    /**
     * The map URL comes from a string resource formatted with lat first, then lon.
     */
    fun openMap(context: Context, lat: Double, lon: Double) {
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        context.getString(R.string.google_map_direction_url, lat, lon)
                    )
                )
            )
        } catch (ex: Exception) {
            Timber.tag("Map Intent").e(ex.message)
        }

    }

    /**
     * The size-2 and else branches add the same separator, so only the last item gets none. For
     * example ["a","b","c"] gives "a, b, c", and a null or empty list gives "".
     */
    fun joinWithCommaSpace(list: List<String>?): String {
        var output = ""
        if (list != null) {
            for ((i, item) in list.withIndex()) {
                output += item
                output += when (i) {
                    list.size - 2 -> ", "
                    list.size - 1 -> ""
                    else -> ", "
                }
            }
        }
        return output
    }

    /**
     * Same as joinWithCommaSpace without the space: ["a","b"] gives "a,b".
     */
    fun joinWithComma(list: List<String>?): String {
        var output = ""
        if (list != null) {
            for ((i, item) in list.withIndex()) {
                output += item
                output += when (i) {
                    list.size - 2 -> ","
                    list.size - 1 -> ""
                    else -> ","
                }
            }
        }
        return output
    }

    /**
     * The locale is fixed to US whatever the device locale, e.g. 1234.5 gives "$1,234.50".
     */
    fun formatCurrency(value: Double): String {
        return NumberFormat.getCurrencyInstance(Locale.US).format(value)
    }
}
