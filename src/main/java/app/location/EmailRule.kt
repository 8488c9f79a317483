package app.location

import android.content.Context
import android.util.Patterns
import androidx.appcompat.widget.k_2
import com.mobsandgeeks.saripaar.QuickRule

/**
 * Validates any view of that widget type against Android's email pattern.
 */
@Suppress("HasPlatformType")
class EmailRule (
    id : Int,
    private val message : Int
) : QuickRule<k_2>(id) {

    /**
     * Calls toString on the text, so empty input is checked as an empty string.
     */
    override fun isValid(view: k_2): Boolean =
        d.a.a.k_2(Patterns.EMAIL_ADDRESS.pattern()).a(view.text.toString())

    /**
     * The message is a string resource id, resolved with each context.
     */
    override fun getMessage(context: Context): String = context.getString(this.message)
}
