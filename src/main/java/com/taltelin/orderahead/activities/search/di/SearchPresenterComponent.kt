package com.taltelin.orderahead.activities.search.di

import com.taltelin.orderahead.activities.search.SearchPresenter

/**
 * Exposes the built presenter for the search screen.
 */
interface SearchPresenterComponent {

    val presenter: SearchPresenter
}
