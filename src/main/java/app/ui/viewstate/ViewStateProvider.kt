/*
 * Provision interface returning the sign-in presenter from a component.
 */
package app.ui.viewstate

interface ViewStateProvider {
    fun presenter(): app.ui.signin.SignInPresenter
}
