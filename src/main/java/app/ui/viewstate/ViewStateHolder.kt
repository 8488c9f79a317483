package app.ui.viewstate

/**
 * Holds the sign-in view passed in at construction.
 */
class ViewStateHolder(val view: app.ui.signin.SignInView)
