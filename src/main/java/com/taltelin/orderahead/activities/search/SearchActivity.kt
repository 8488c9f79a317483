/*
 * Hosts the search screen and its cart button. setupContent sets up the toolbar, builds
 * SearchPresenter through Dagger with this activity as its SearchView, sets the first cart count
 * and adds SearchFragment. The cart badge shows only while the searchEnabled flag is true and the
 * count is above zero. Back-stack changes and a return from request 113 reload the cart and
 * refresh the badge. An OK result from that request is passed on to this activity's caller, and
 * the activity closes.
 */
package com.taltelin.orderahead.activities.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentManager

import app.ui.CartIconHost
import app.search.ui.SearchFragment
import ui.base.BaseActivity

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.search.di.DaggerSearchPresenterComponent
import com.taltelin.orderahead.activities.search.di.SearchViewModule
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.views.AppEditText
import com.taltelin.orderahead.views.AppTextView

class SearchActivity : BaseActivity(), SearchView, FragmentManager.OnBackStackChangedListener, CartIconHost {
    /**
     * Runs on every fragment push or pop, so cart changes made inside a fragment show on the badge
     * after navigation.
     */
    override fun onBackStackChanged() {
        presenter.refreshCartCount()
    }

    /**
     * Assigned in setupContent; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: SearchPresenter

    /**
     * Despite its name, this flag gates the cart badge in setCartCount; setCartVisible writes it.
     */
    private var searchEnabled = true

    /**
     * Looks the view up on every access; the layout view is an AppEditText exposed as a TextView.
     */
    val searchBar: TextView
        get() = findViewById<AppEditText>(R.id.searchBar)

    fun setContainerVisible(isVisible: Boolean) {
        findViewById<LinearLayout>(R.id.searchBarContainer).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun getContainerId(): Int {
        return R.id.a_search_fl_container
    }

    override fun getLayoutResId(): Int {
        return R.layout.a_search
    }

    override fun createToolbar(): Toolbar {
        return findViewById(R.id.toolbar)
    }

    val isSearchEnabled: Boolean
        get() = searchEnabled

    /**
     * Only stores the flag; the badge does not change until the next setCartCount call.
     */
    override fun setCartVisible(searchEnabled: Boolean) {
        this.searchEnabled = searchEnabled
    }

    override fun setCartCount(count: Int) {
        // For example, a count of 3 with the flag true sets the text to "3" and shows the group; a
        // count of 0 or a false flag hides it and leaves the old text.
        findViewById<Group>(R.id.cartGroup).visibility = if (isSearchEnabled && count > 0) {
            findViewById<AppTextView>(R.id.cartCount).text = "$count"
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The count is refreshed for any result code, but only RESULT_OK forwards the result
            // data and finishes.
            113 -> {
                presenter.refreshCartCount()
                if (resultCode == Activity.RESULT_OK) {
                    setResult(resultCode, data)
                    finish()
                }
            }
        }
    }

    override fun setupContent(extra: Bundle?) {
        supportFragmentManager.addOnBackStackChangedListener(this)
        val searchToolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(searchToolbar)
        setTitle("")

        findViewById<LinearLayout>(R.id.searchBarContainer).clipToOutline = true

        // The app-wide data component supplies CartUseCase, and SearchViewModule binds this
        // activity as the SearchView.
        presenter = DaggerSearchPresenterComponent.builder()
                .dataComponent(TaltelinApp.dataComponent)
                .viewModule(SearchViewModule(this))
                .build()
                .presenter
        // Reads the total without reloading the cart, unlike refreshCartCount.
        presenter.updateCartCount()
        this@SearchActivity.addFragment(SearchFragment())

        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_close)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }

        findViewById<ImageView>(R.id.clearButton).setOnClickListener {
            // Empties the query and hides the keyboard but does not clear focus.
            searchBar.text = ""
            hideKeyboard()
        }
        findViewById<FloatingActionButton>(R.id.cartButton).setOnClickListener { presenter.onCartClicked()
        }
    }
}
