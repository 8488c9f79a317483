/*
 * Exposes a store selection presenter under the name state.
 */
package app.view.state

import app.store.selection.StoreSelectionPresenter

interface StateProvider {
    val state: StoreSelectionPresenter
}
