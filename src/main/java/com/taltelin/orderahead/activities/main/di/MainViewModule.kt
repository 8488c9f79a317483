/*
 * Dagger module whose view getter provides the MainView given to its constructor.
 */
package com.taltelin.orderahead.activities.main.di

import com.taltelin.orderahead.activities.main.MainView
import dagger.Module
import dagger.Provides

@Module
class MainViewModule (@get:Provides val view: MainView)
