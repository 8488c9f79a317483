/*
 * Hosts the cart and checkout fragments under one toolbar, with a cart badge, and passes actions
 * to a CartPresenter built from CartComponent. Intent extras choose the first screen and the
 * products: CART adds CartFragment, and CHECKOUT adds CheckoutFragment only when products were
 * passed. The reorder field, set from EXTRA_REORDER_FLAG or by setCartVisible, gates the badge,
 * which shows the count only for a reorder with a positive count. Every back-stack change has the
 * presenter reload the cart and redraw the badge.
 */
package com.taltelin.orderahead.activities.cart

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentManager
import ui.base.BaseActivity
import com.taltelin.orderahead.domain.models.CartProduct
import app.ui.BackPressHandler
import app.ui.CartIconHost
import app.cart.ui.CartFragment
import app.checkout.CheckoutFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.cart.di.CartComponent
import com.taltelin.orderahead.activities.cart.di.CartViewHolder
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.views.AppTextView

class CartActivity : BaseActivity(), CartView, FragmentManager.OnBackStackChangedListener, CartIconHost {
    enum class Screen(private val code: Int) {
        CART(0), CHECKOUT(1) }

    private lateinit var presenter: CartPresenter

    private var reorder: Boolean = false

    override fun setupContent(savedInstanceState: Bundle?) {
        // Registered before any fragment is added, so every later back-stack change refreshes the
        // badge.
        supportFragmentManager.addOnBackStackChangedListener(this)
        // The fragments set their titles through the action bar (product detail).
        setSupportActionBar(createToolbar())

        findViewById<Toolbar>(R.id.cartToolbar).setNavigationIcon(R.drawable.ic_arrow_back_blue_24dp)
        findViewById<Toolbar>(R.id.cartToolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        var screen = Screen.CART
        // The launch extra sets the field itself, so the badge (which reads the field) sees it.
        var productList: List<CartProduct>? = null
        val extras = intent.extras
        if (extras != null) {
            // null cast to the non-null Screen throws, so any extras bundle must carry SCREEN.
            screen = extras.getSerializable(SCREEN) as Screen
            val products: Any? = extras.getSerializable(CART_PRODUCTS)
            // The cast is unchecked; element types are not verified here.
            productList = if (products == null) null else products as List<CartProduct>
            reorder = extras.getBoolean(EXTRA_REORDER_FLAG, false)
        }

        // The presenter is built before updateCartBadge and before addFragment, so it exists when
        // onBackStackChanged first fires.
        presenter = CartComponent.builder()
                .application(TaltelinApp.dataComponent)
                .cartModule(CartViewHolder(this))
                .build()
                .presenter


        // The badge is shown only for reorders, so without the reorder extra it starts hidden.
        presenter.updateCartBadge()

        when (screen) {
            Screen.CART -> addFragment(CartFragment.newInstance())
            // CHECKOUT without a product list adds no fragment, leaving the container empty.
            Screen.CHECKOUT -> if (productList != null) {
                addFragment(CheckoutFragment.newInstance(productList, reorder))
            }
        }

        // The FAB goes through the presenter to showCartScreen, which pops back to CartFragment.
        findViewById<FloatingActionButton>(R.id.cartFab).setOnClickListener {
            presenter.showDefaultScreen()
        }
    }

    /**
     * A BackPressHandler fragment returns true to let default back handling run; false consumes
     * the press.
     */
    override fun onBackPressed() {
        val f = currentFragment
        if (f is BackPressHandler) {
            if (f.onBackPressed()) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun getContainerId(): Int {
        return R.id.a_cart_fl_fragment_container
    }

    override fun getLayoutResId(): Int {
        return R.layout.a_cart
    }

    override fun createToolbar(): Toolbar {
        return findViewById(R.id.cartToolbar)
    }

    /**
     * The bundle is ignored. The back stack is popped to the entry named with CartFragment's class
     * name.
     */
    override fun showCartScreen(bundle: Bundle?) {
        val fragmentName = CartFragment::class.java.name
        popBackStackTo(fragmentName)
    }

    /**
     * Only the field changes; the badge is redrawn on the next updateCartBadge call.
     */
    override fun setCartVisible(isReorder: Boolean) {
        reorder = isReorder
    }

    /**
     * For example, reorder true with count 3 shows "3" and makes the group visible. Count 0, or
     * reorder false, sets the group to GONE.
     */
    override fun updateCartBadge(cartCount: Int) {
        var badgeVisibility = View.GONE
        if (getReorder() && cartCount > 0) {
            val value: String = cartCount.toString()
            findViewById<AppTextView>(R.id.cartBadgeText).setText(value)
            badgeVisibility = View.VISIBLE
        }
        findViewById<Group>(R.id.cartBadgeGroup).visibility = badgeVisibility
    }

    /**
     * Uses refreshCartBadge, which reloads the cart first, unlike the plain updateCartBadge in
     * setupContent.
     */
    override fun onBackStackChanged() {
        presenter.refreshCartBadge()
    }

    fun getReorder(): Boolean {
        return reorder
    }

    /**
     * Only request code 111 is forwarded to the current fragment; other codes go only to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            111 -> {
                val fragment = currentFragment
                fragment?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    companion object {
        /**
         * Intent extra keys read in setupContent.
         */
        const val SCREEN = "screen"
        const val EXTRA_REORDER_FLAG = "is_reorder"
        const val CART_PRODUCTS = "cart_products"

    }
}
