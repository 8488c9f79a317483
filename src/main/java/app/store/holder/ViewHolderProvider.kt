/*
 * Declares one accessor that hands out a StoreDetailPresenter.
 */
package app.store.holder

import app.ui.storedetail.StoreDetailPresenter

interface ViewHolderProvider {
    fun getHolder(): StoreDetailPresenter
}
