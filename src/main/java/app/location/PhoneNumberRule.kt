/*
 * A Saripaar QuickRule for an AppCompatEditText that passes only when the text matches Android's
 * Patterns.PHONE and holds exactly ten digits in total.
 */
package app.location

import android.content.Context
import android.util.Patterns
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatEditText
import commons.validator.routines.RegexValidator
import com.mobsandgeeks.saripaar.QuickRule
import java.util.regex.Pattern

class PhoneNumberRule(
    ruleId: Int,
    @param:StringRes
    private val messageResId: Int
) : QuickRule<AppCompatEditText>(ruleId) {


    // Joins all digit runs found in the input
    private fun numbers(input: String): String {
        var numbers = ""
        val m = Pattern.compile("\\d+").matcher(input)
        while (m.find()) {
            numbers = numbers + m.group()
        }
        return numbers
    }

    /**
     * Both checks must pass. For example "(555) 123-4567" yields the ten digits 5551234567, while
     * "+1 555 123 4567" yields eleven and fails.
     */
    override fun isValid(view: AppCompatEditText): Boolean {
        val text = view.text.toString()
        return RegexValidator(Patterns.PHONE.pattern())
            .isValid(text) && numbers(text).length == 10
    }

    override fun getMessage(context: Context): String {
        return context.getString(messageResId)
    }
}
