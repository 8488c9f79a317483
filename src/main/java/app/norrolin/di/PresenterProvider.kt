/*
 * Declares a contract for any object that can supply a NorroLinPresenter.
 */
package app.norrolin.di

import app.norrolin.NorroLinPresenter

interface PresenterProvider {
    fun getPresenter(): NorroLinPresenter
}
