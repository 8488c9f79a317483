/*
 * Dialog fragment for the pickup rating screen that passes each user action to a RatingPresenter,
 * which calls back through the RatingView methods to change what is shown. onViewCreated builds
 * the presenter through a Dagger component with this fragment as its view, fills the reason grid
 * from the presenter's array, hands over the order id and sequence from the arguments, and only
 * then wires the listeners, so the presenter exists before any callback can reach it. The grid's
 * list wraps the presenter's own ReasonOption objects, so after the presenter flips a selection
 * the fragment only has to ask the adapter to redraw. On a successful send, closeWithResult
 * reports back to the target fragment and dismisses the dialog.
 */
package app.rating.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feature.orderconfirmation.BaseDialogFragment
import app.feature.ui.rating.di.RatingComponentBuilder
import app.pickup.rating.di.RatingModule
import com.taltelin.orderahead.R
import com.taltelin.orderahead.core.TaltelinApp
import com.taltelin.orderahead.views.AppButton
import com.taltelin.orderahead.views.AppEditText
import com.taltelin.orderahead.views.AppTextView
import com.taltelin.orderahead.views.RateView

class OrderStatusFragment : BaseDialogFragment(), RatingView {
    /**
     * Assigned in onViewCreated; any listener or lifecycle call that reaches it earlier throws
     * because it is lateinit.
     */
    private lateinit var presenter: RatingPresenter
    private lateinit var reasonAdapter: ReasonAdapter

    /**
     * Lays out the reasons as a two-column grid with nested scrolling off, so the list does not
     * take part in nested scrolling with an enclosing scrolling parent.
     */
    private fun setupReasonList() {
        reasonAdapter = ReasonAdapter(object : ReasonAdapter.ReasonClickListener {
            override fun onReasonSelected(position: Int) {
                presenter.onReasonToggled(position)
            }
        })
        // asList gives a list backed by the presenter's array, so the adapter draws the same
        // ReasonOption objects that onReasonToggled and onCommentChanged change.
        reasonAdapter.setItems(presenter.getReasons().asList() as MutableList<RatingPresenter.ReasonOption>)

        view!!.findViewById<RecyclerView>(R.id.reasonList).setLayoutManager(GridLayoutManager(context, 2))
        view!!.findViewById<RecyclerView>(R.id.reasonList).setAdapter(reasonAdapter)
        view!!.findViewById<RecyclerView>(R.id.reasonList).setNestedScrollingEnabled(false)
    }

    /**
     * Skip sends a request with RatingAllowed false, the close icon sends an allowed but unrated
     * request, and submit reads the RateView's current rate at tap time rather than a value cached
     * from onRateChanged.
     */
    private fun setupListeners() {
        view!!.findViewById<AppTextView>(R.id.skipText).setOnClickListener {
            presenter.skipRating()
        }
        view!!.findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            presenter.submitNoRating()
        }
        view!!.findViewById<RateView>(R.id.rateView).setRateViewListener(object : RateView.RateChangedListener {
            override fun onRateChanged(value: Int) {
                presenter.onRatingChanged(value)
            }
        })
        view!!.findViewById<AppButton>(R.id.submitButton).setOnClickListener {
            presenter.onSubmit(view!!.findViewById<RateView>(R.id.rateView).rate)
        }

        // afterTextChanged fires on every edit, including the setText("") calls in clearComment
        // and showThankYou, so the presenter's ratingReason always follows the field's text.
        view!!.findViewById<AppEditText>(R.id.additionalComments).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                presenter.onCommentChanged(editable.toString())
            }
        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.df_pickup_rating
    }

    /**
     * Each of the three error dialogs is a plain alert whose only OK button just closes it; they
     * differ only in the message string.
     */
    override fun showCommentRequiredError() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setMessage(getString(R.string.df_pickup_rating_additional_comment_require_msg))
        builder.setPositiveButton(R.string.dialog_ok) { dialog: DialogInterface?, id: Int -> }
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Called for ratings below 5; reveals the reason grid and comment field and hides the
     * thank-you text.
     */
    override fun showReasonList() {
        view!!.findViewById<AppTextView>(R.id.reasonsTitle).setVisibility(View.VISIBLE)
        view!!.findViewById<AppTextView>(R.id.thankYouText).setVisibility(View.GONE)
        view!!.findViewById<RecyclerView>(R.id.reasonList).setVisibility(View.VISIBLE)
        view!!.findViewById<AppTextView>(R.id.commentsTitle).setVisibility(View.VISIBLE)
        view!!.findViewById<AppEditText>(R.id.additionalComments).setVisibility(View.VISIBLE)
    }

    /**
     * Called when "Other" becomes selected: moves focus into the comment field and passes the
     * field to the base class's showKeyboard.
     */
    override fun focusComment() {
        val editText: AppEditText = view!!.findViewById(R.id.additionalComments)
        editText.requestFocus()
        showKeyboard(view!!.findViewById(R.id.additionalComments))
    }

    /**
     * Nothing is removed: only the last cell, the "Other" option, is redrawn so its check state
     * matches the presenter after typing or clearing the comment flipped it.
     */
    override fun removeLastReason() {
        reasonAdapter.notifyItemChanged(reasonAdapter.getItemCount() - 1)
    }

    override fun clearComment() {
        view!!.findViewById<AppEditText>(R.id.additionalComments).setText("")
    }

    override fun showFeedbackRequiredError() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setMessage(getString(R.string.df_pickup_rating_feedback_require_msg))
        builder.setPositiveButton(R.string.dialog_ok) { dialog: DialogInterface?, id: Int -> }
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    override fun showRateRequiredError() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setMessage(getString(R.string.df_pickup_rating_rate_require_msg))
        builder.setPositiveButton(R.string.dialog_ok) { dialog: DialogInterface?, id: Int -> }
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Shown for a rating of 5 after the presenter has cleared every selection, so the whole grid
     * is redrawn; emptying the comment also resets the presenter's ratingReason through the text
     * watcher.
     */
    override fun showThankYou() {
        view!!.findViewById<AppTextView>(R.id.reasonsTitle).setVisibility(View.GONE)
        view!!.findViewById<AppTextView>(R.id.thankYouText).setVisibility(View.VISIBLE)
        view!!.findViewById<RecyclerView>(R.id.reasonList).setVisibility(View.GONE)
        view!!.findViewById<AppTextView>(R.id.commentsTitle).setVisibility(View.GONE)
        view!!.findViewById<AppEditText>(R.id.additionalComments).setVisibility(View.GONE)
        view!!.findViewById<AppEditText>(R.id.additionalComments).setText("")
        reasonAdapter.notifyDataSetChanged()
    }

    /**
     * The dialog style must be set here, before the dialog is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog)
    }

    /**
     * The presenter is told first, while the view still exists, before the base class tears the
     * view down.
     */
    override fun onDestroyView() {
        presenter.onDestroy()
        super.onDestroyView()
    }

    /**
     * Calls the target fragment's onActivityResult directly with the request code from
     * newInstance; with no target nothing is delivered but the dialog still closes. The presenter
     * calls this after every successful send, so "order_rated" is true for skip and close as well.
     */
    override fun closeWithResult() {
        val data = Intent()
        data.putExtra("order_rated", true)
        getTargetFragment()?.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data)
        dismiss()
    }

    /**
     * Order matters: presenter first, then the grid that reads its reasons, then the order data,
     * and listeners last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // RatingModule(this) makes this fragment the RatingView the presenter is built with.
        presenter = RatingComponentBuilder.builder()
            .appComponent(TaltelinApp.dataComponent)
            .ratingModule(RatingModule(this)).build().presenter

        setupReasonList()
        presenter.start()

        // getInt falls back to 0 if the key is missing, while a missing order id or missing
        // arguments make the !! throw; both are set only by newInstance.
        val orderSequence: Int = arguments!!.getInt("EXTRA_ORDER_SEQUENCE")
        val orderId = arguments!!.getString("EXTRA_ORDER_ID")
        presenter.init(orderId!!, orderSequence)
        this.view!!.findViewById<RateView>(R.id.rateView).setContentDescription(
            getString(R.string.df_pickup_rating_rate_content_description)
        )
        setupListeners()
    }

    /**
     * The only place that sets the arguments; its keys must match the ones read in onViewCreated.
     */
    companion object Factory {
        fun newInstance(
            orderId: String,
            orderSequence: Int,
            target: Fragment?,
            requestCode: Int
        ): OrderStatusFragment {
            val fragment: OrderStatusFragment = OrderStatusFragment()
            val args: Bundle = Bundle()
            args.putInt("EXTRA_ORDER_SEQUENCE", orderSequence)
            args.putString("EXTRA_ORDER_ID", orderId)
            // target may be null, in which case closeWithResult reports to no one.
            fragment.setTargetFragment(target, requestCode)
            fragment.setArguments(args)
            return fragment
        }
    }
}
