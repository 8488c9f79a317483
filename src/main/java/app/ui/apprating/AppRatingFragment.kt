/*
 * Shows the post-order app-rating screen and passes each user action to AppRatingPresenter, which
 * decides what to show and calls back through the AppRatingView methods implemented here.
 * onViewCreated builds the presenter through AppRatingComponent, binds the reason grid to the
 * presenter's reason array, passes in the order sequence and then wires the star, submit and
 * comment listeners. Reason selection state lives in the presenter's ReasonItem objects, and this
 * class only tells the adapter when to redraw. Low ratings and a finished submission call into the
 * parent, which must be an OrderConfirmationFragment.
 */
package app.ui.apprating

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cart.screen.AppRatingComponent
import app.cart.screen.ViewWrapper
import app.feature.orderconfirmation.mvp.OrderConfirmationFragment
import app.ui.BaseFragment
import com.taltelin.orderahead.R
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppEditText
import com.taltelin.orderahead.views.AppTextView
import com.taltelin.orderahead.views.RateView

class AppRatingFragment : BaseFragment(), AppRatingView {

    private lateinit var presenter: AppRatingPresenter
    private lateinit var reasonAdapter: ReasonAdapter

    override fun getLayoutId(): Int {
        return R.layout.df_app_rating
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter must exist before setupReasonList, which reads presenter.reasons, and
        // before the listeners that call into it are attached.
        presenter = AppRatingComponent.builder()
            .dataComponent(TaltelinApp.dataComponent)
            .viewWrapper(ViewWrapper(this))
            .build()
            .presenter

        setupReasonList()
        presenter.onStart()

        // Throws if the fragment was not created through newInstance, because the argument bundle
        // is force-unwrapped; a bundle without the key yields 0.
        presenter.setOrderSequence(arguments!!.getInt("EXTRA_ORDER_SEQUENCE"))
        requireView().findViewById<RateView>(R.id.rateView).contentDescription =
            getString(R.string.df_app_rating_rate_content_description)
        setupListeners()
    }

    private fun setupListeners() {
        // Any rating below five asks the parent to scroll toward the rating area, and the cast
        // fails if this fragment is hosted by anything else. The presenter then shows or hides the
        // reasons using the same threshold.
        requireView().findViewById<RateView>(R.id.rateView).setRateViewListener(object : RateView.RateChangedListener { override fun onRateChanged(rating: Int) {
            if (rating < 5) {
                (parentFragment as OrderConfirmationFragment).scheduleScrollToRating()
            }
            presenter.onRatingChanged(rating)
        } })

        requireView().findViewById<AppButton>(R.id.submitButton).setOnClickListener { view -> onSubmitClicked(view) }
        // Only afterTextChanged reports. Every edit sends the full current text to the presenter,
        // including setText("") from clearComment and resetReasons, and the presenter keeps the
        // Other reason in step with it.
        requireView().findViewById<AppEditText>(R.id.commentInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                presenter.onCommentChanged(editable.toString())
            }
        })
    }

    private fun onSubmitClicked(view: View) {
        // The presenter validates the current star value, and 0 means no star was chosen.
        presenter.onSubmit(requireView().findViewById<RateView>(R.id.rateView).rate)
    }

    private fun setupReasonList() {

        reasonAdapter = ReasonAdapter(object : ReasonAdapter.ItemClickListener {
            override fun onReasonClick(position: Int) {
                presenter.onReasonToggled(position)
            }
        })

        // the adapter works on a view of the presenter's array, so selection changes are shared
        reasonAdapter.setItems(presenter.reasons.asList())
        // Two columns, so the six reasons lay out as three rows.
        requireView().findViewById<RecyclerView>(R.id.reasonList).layoutManager =
            GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.reasonList).adapter = reasonAdapter
        requireView().findViewById<RecyclerView>(R.id.reasonList).isNestedScrollingEnabled = false
    }

    /**
     * The three error dialogs work alike: pressing OK only closes the dialog, because the dismiss
     * handlers do nothing further.
     */
    override fun showAdditionalCommentError() {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(getString(R.string.df_app_rating_additional_comment_require_msg))
        builder.setPositiveButton(R.string.dialog_ok) { di, which -> onAdditionalCommentDismissed(di, which) }
        builder.create().show()
    }

    /**
     * The reasons grid, its label, the comment box and its label are shown together, and
     * hideReasonViews hides the same four views.
     */
    override fun showReasonViews() {
        requireView().findViewById<RecyclerView>(R.id.reasonList).visibility = View.VISIBLE
        requireView().findViewById<AppTextView>(R.id.reasonsLabel).visibility = View.VISIBLE
        requireView().findViewById<AppEditText>(R.id.commentInput).visibility = View.VISIBLE
        requireView().findViewById<AppTextView>(R.id.commentLabel).visibility = View.VISIBLE
    }

    override fun clearComment() {
        requireView().findViewById<AppEditText>(R.id.commentInput).setText("")
    }

    override fun showFeedbackRequiredError() {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(getString(R.string.df_app_rating_feedback_require_msg))
        builder.setPositiveButton(R.string.dialog_ok) { di, which -> onFeedbackDismissed(di, which) }
        builder.create().show()
    }

    override fun hideReasonViews() {
        requireView().findViewById<RecyclerView>(R.id.reasonList).visibility = View.GONE
        requireView().findViewById<AppTextView>(R.id.reasonsLabel).visibility = View.GONE
        requireView().findViewById<AppEditText>(R.id.commentInput).visibility = View.GONE
        requireView().findViewById<AppTextView>(R.id.commentLabel).visibility = View.GONE
    }

    override fun onDestroyView() {
        // Presenter teardown runs before the view hierarchy is released.
        presenter.onDestroy()
        super.onDestroyView()
    }

    /**
     * The presenter calls this only after the rating request completes, and the parent
     * OrderConfirmationFragment does the dismissing.
     */
    override fun notifyRatingSubmitted() {
        (parentFragment as OrderConfirmationFragment).dismissView()
    }

    /**
     * The presenter calls this after it has cleared every reason, so notifyDataSetChanged redraws
     * all chips unselected. Clearing the text also sends an empty comment back through the
     * TextWatcher.
     */
    override fun resetReasons() {
        reasonAdapter.notifyDataSetChanged()
        requireView().findViewById<AppEditText>(R.id.commentInput).setText("")
        requireView().findViewById<AppEditText>(R.id.commentInput).clearFocus()
        refreshCart()
    }

    override fun focusComment() {
        requireView().findViewById<AppEditText>(R.id.commentInput).requestFocus()
        // Used when the Other reason is switched on, so the user can type the comment that
        // validation then requires.
        showKeyboard(requireView().findViewById(R.id.commentInput))
    }

    override fun showRateRequiredError() {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(getString(R.string.df_app_rating_rate_require_msg))
        builder.setPositiveButton(R.string.dialog_ok) { di, which -> onRateDismissed(di, which) }
        builder.create().show()
    }

    override fun updateReasonSelection() {
        // Redraws only the last chip, the Other reason, whose flag the presenter flips when the
        // comment turns empty or non-empty.
        reasonAdapter.notifyItemChanged(reasonAdapter.itemCount - 1)
    }

    private fun onRateDismissed(dialogInterface: DialogInterface, i: Int) {

    }

    private fun onFeedbackDismissed(dialogInterface: DialogInterface, i: Int) {

    }

    private fun onAdditionalCommentDismissed(dialogInterface: DialogInterface, i: Int) {

    }

    companion object {

        /**
         * Stores the sequence under the same key that onViewCreated reads, and that read
         * force-unwraps arguments.
         */
        fun newInstance(orderSequence: Int): AppRatingFragment {
            val f = AppRatingFragment()

            val args = Bundle()
            args.putInt("EXTRA_ORDER_SEQUENCE", orderSequence)

            f.arguments = args

            return f
        }
    }
}
