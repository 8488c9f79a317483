package app.ui.product.state

import app.search.ui.SearchView

class ViewHolderWrapper(val view: SearchView)
