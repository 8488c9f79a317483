/*
 * Validation rule that accepts an edit text only when its text matches the platform email-address
 * pattern.
 */
package app.location

import android.content.Context
import android.util.Patterns
import androidx.appcompat.widget.AppCompatEditText
import commons.validator.routines.RegexValidator
import com.mobsandgeeks.saripaar.QuickRule

@Suppress("HasPlatformType")
class EmailRule (
    id : Int,
    private val message : Int
) : QuickRule<AppCompatEditText>(id) {

    override fun isValid(view: AppCompatEditText): Boolean =
        RegexValidator(Patterns.EMAIL_ADDRESS.pattern()).isValid(view.text.toString())

    /**
     * Resolves the stored resource id into the failure message text.
     */
    override fun getMessage(context: Context): String = context.getString(this.message)
}
