package app.store.holder

import app.ui.storedetail.StoreDetailView2

/**
 * Holds a single store detail view so it can be passed around as one value.
 */
class ViewWrapper(val view: StoreDetailView2)
