package app.feedback.di2

import app.checkout.CheckoutView

/**
 * Holds a checkout view so it can be passed around as one value.
 */
class ViewWrapper(val view: CheckoutView)
