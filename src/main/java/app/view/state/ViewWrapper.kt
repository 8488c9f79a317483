package app.view.state

import app.store.selection.StoreSelectionView

/**
 * Holds a StoreSelectionView so it can be passed around as one plain value.
 */
class ViewWrapper(val view: StoreSelectionView)
