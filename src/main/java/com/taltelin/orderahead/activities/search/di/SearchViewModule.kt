package com.taltelin.orderahead.activities.search.di

import com.taltelin.orderahead.activities.search.SearchView

/**
 * Carries the view that the search presenter is built with.
 */
class SearchViewModule(val view: SearchView)
