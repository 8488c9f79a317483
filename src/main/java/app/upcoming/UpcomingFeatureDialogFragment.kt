/*
 * Shows an upcoming feature in a dialog the user cannot cancel, with UpcomingFeaturePresenter
 * driving it. newInstance stores the feature in the arguments, and onViewCreated builds the
 * presenter, loads the feature and wires clicks and page changes to it. The presenter calls back
 * into setLastPageState, showImage, showPager and close. When there are several images, the dialog
 * first shows only the first one with a Next button, and Next swaps in a pager over all of them.
 * Skip and View both end in close, which notifies the listener and dismisses.
 */
package app.upcoming

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.feature.orderconfirmation.BaseDialogFragment
import app.ui.presenter.provider.UpcomingFeatureComponent
import app.ui.presenter.provider.ViewWrapper
import com.taltelin.orderahead.R
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.domain.models.UpcomingFeature
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppImageView
import com.taltelin.orderahead.views.AppTextView

class UpcomingFeatureDialogFragment : BaseDialogFragment(), UpcomingFeatureView {

    /**
     * Assigned in onViewCreated; every click handler and page callback uses it, so they depend on
     * that having run.
     */
    private lateinit var presenter: UpcomingFeaturePresenter
    private val adapter = UpcomingFeaturePagerAdapter()

    /**
     * Optional; it must be set before the dialog closes for onContinue to be called.
     */
    private var upcomingFeatureListener: UpcomingFeatureListener? = null

    interface UpcomingFeatureListener {
        fun onContinue()
    }

    override fun getLayoutResId(): Int = R.layout.df_upcoming_feature

    /**
     * Exactly one of the two labels is visible: View on the last page, Skip on any other.
     */
    override fun setLastPageState(lastPage: Boolean) {
        if (lastPage) {
            requireView().findViewById<AppTextView>(R.id.upcomingFeatureViewLabel).visibility = View.VISIBLE
            requireView().findViewById<AppTextView>(R.id.upcomingFeatureSkipLabel).visibility = View.GONE
        } else {
            requireView().findViewById<AppTextView>(R.id.upcomingFeatureViewLabel).visibility = View.GONE
            requireView().findViewById<AppTextView>(R.id.upcomingFeatureSkipLabel).visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because DialogFragment applies the style only when it is set before the
        // dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter starts empty; showPager fills it later.
        requireView().findViewById<ViewPager>(R.id.upcomingFeaturePager).adapter = adapter
        presenter = UpcomingFeatureComponent.builder()
            .dataComponent(TaltelinApp.dataComponent)
            .viewWrapper(ViewWrapper(this))
            .build()
            .getPresenter()
        presenter.onStart()
        // The key matches the one in newInstance; without this argument loadFeature is skipped and
        // onDoneClicked has no feature to show.
        arguments?.let { bundle ->
            bundle.getSerializable("upcoming_feature")?.let {
                presenter.loadFeature(it as UpcomingFeature)
            }
        }
        bindListeners()
    }

    private fun bindListeners() {
        requireView().findViewById<AppTextView>(R.id.upcomingFeatureSkipLabel).setOnClickListener { presenter.onSkipClicked() }
        requireView().findViewById<AppTextView>(R.id.upcomingFeatureViewLabel).setOnClickListener { presenter.onViewClicked() }
        requireView().findViewById<AppButton>(R.id.upcomingFeatureNext).setOnClickListener { presenter.onDoneClicked() }
        requireView().findViewById<ViewPager>(R.id.upcomingFeaturePager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // The last page is at count minus one: with 3 images, position 2 reports true and
                // positions 0 and 1 report false. The first state comes from loadFeature, because
                // this fires only on page changes.
                dispatchLastPage(position == adapter.count - 1)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun dispatchLastPage(lastPage: Boolean) {
        presenter.updateLastPage(lastPage)
    }

    override fun close() {
        // The listener, if set, is told before the dialog is dismissed.
        upcomingFeatureListener?.apply { onContinue() }
        dismiss()
    }

    fun setUpcomingFeatureListener(upcomingFeatureListener: UpcomingFeatureListener) {
        this.upcomingFeatureListener = upcomingFeatureListener
    }

    override fun showImage(upcomingFeature: UpcomingFeature) {
        val total = upcomingFeature.images.size
        // One image hides Next because there is nothing more to page through, and several images
        // show only the first plus Next. With no images neither branch runs and the layout stays
        // as inflated.
        if (total == 1) {
            requireView().findViewById<AppImageView>(R.id.upcomingFeatureImage).loadImage(upcomingFeature.images.first().link)
            requireView().findViewById<AppButton>(R.id.upcomingFeatureNext).visibility = View.GONE

        } else {
            if (upcomingFeature.images.size > 1) {
                requireView().findViewById<AppImageView>(R.id.upcomingFeatureImage).loadImage(upcomingFeature.images.first().link)
                requireView().findViewById<AppButton>(R.id.upcomingFeatureNext).visibility = View.VISIBLE
            }
        }
    }

    override fun showPager(upcomingFeature: UpcomingFeature) {
        // Replaces the single image and Next with the pager, then hands all images to the adapter.
        requireView().findViewById<ViewPager>(R.id.upcomingFeaturePager).visibility = View.VISIBLE
        requireView().findViewById<AppButton>(R.id.upcomingFeatureNext).visibility = View.GONE
        requireView().findViewById<AppImageView>(R.id.upcomingFeatureImage).visibility = View.GONE
        adapter.setImages(upcomingFeature.images)
    }

    companion object {

        fun newInstance(upcomingFeature: UpcomingFeature): UpcomingFeatureDialogFragment {
            val featureDialogFragment = UpcomingFeatureDialogFragment()
            // Not cancelable, so the dialog leaves only through Skip or View, and both reach
            // close.
            featureDialogFragment.isCancelable = false
            val args = Bundle()
            args.putSerializable("upcoming_feature", upcomingFeature)
            featureDialogFragment.arguments = args
            return featureDialogFragment
        }
    }
}
