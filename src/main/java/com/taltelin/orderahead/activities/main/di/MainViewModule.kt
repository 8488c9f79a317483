package com.taltelin.orderahead.activities.main.di

import com.taltelin.orderahead.activities.main.MainView

/**
 * Carries the view that the main presenter is built with.
 */
class MainViewModule (val view: MainView)
