/*
 * Dagger module that provides the CheckoutView it is constructed with.
 */
package app.checkout.di

import app.checkout.CheckoutView
import dagger.Module
import dagger.Provides

@Module
class ViewWrapper(@get:Provides val view: CheckoutView)
