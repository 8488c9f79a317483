/*
 * Dagger module whose view getter provides the SearchView given to its constructor.
 */
package com.taltelin.orderahead.activities.search.di

import com.taltelin.orderahead.activities.search.SearchView
import dagger.Module
import dagger.Provides

@Module
class SearchViewModule(@get:Provides val view: SearchView)
