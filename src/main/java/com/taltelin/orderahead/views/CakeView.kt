/*
 * Draws a cake preview by stacking bitmap layers: a colored base, optional top and bottom borders,
 * a balloon, a rose and a two-word message. Public setters store a color in a layer's paint, or
 * hide the layer on null, and then invalidate. onDraw draws the base first because every later
 * layer is positioned from baseRect. onMeasure fits cakeWidth and cakeHeight to the given space
 * and rescales all bitmaps, so setShape reloads the shape's bitmaps at resource size and requests
 * a layout to get them scaled.
 */
package com.taltelin.orderahead.views

import android.content.res.Resources
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.Product
import kotlin.math.roundToInt

class CakeView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * Draws the base bitmap and the untinted overlay bitmaps, with no color filter.
     */
    private val bitmapPaint = Paint()

    /**
     * Fills the rectangle behind the base bitmap, so its color shows through the bitmap's
     * transparent areas; white until setBaseColor picks another.
     */
    private val basePaint = Paint()
    private val topBorderPaint = Paint()
    private val bottomBorderPaint = Paint()
    private val balloonPaint = Paint()
    private val rosePaint = Paint()
    private val messagePaint = Paint()

    /**
     * Each decoration has a color bitmap, tinted through its paint's filter, and a transparent
     * bitmap drawn unchanged on top of it. All start at resource size and are replaced by scaled
     * copies in scaleBitmaps.
     */
    private var baseBitmap: Bitmap
    private var topBorderColorBitmap: Bitmap
    private var topBorderTransparentBitmap: Bitmap
    private var bottomBorderColorBitmap: Bitmap
    private var bottomBorderTransparentBitmap: Bitmap
    private var balloonColorBitmap: Bitmap
    private var balloonTransparentBitmap: Bitmap
    private var roseColorBitmap: Bitmap
    private var roseTransparentBitmap: Bitmap

    /**
     * baseRect gets all four edges; the decoration rects get only the left and top where their
     * bitmaps are drawn.
     */
    private val baseRect = Rect()
    private val topBorderRect = Rect()
    private val bottomBorderRect = Rect()
    private val balloonRect = Rect()
    private val roseRect = Rect()
    private val messageRect = Rect()

    /**
     * Set by the color setters: true once a color is given, false on null. onDraw skips a layer
     * while its flag is false.
     */
    private var hasTopBorder: Boolean = false
    private var hasBottomBorder: Boolean = false
    private var hasBalloon: Boolean = false
    private var hasRose: Boolean = false
    private var hasMessage: Boolean = false

    /**
     * Cake size in pixels, 100 by 100 until the first onMeasure calls fitCakeSize.
     */
    private var cakeWidth = 100
    private var cakeHeight = 100

    /**
     * Chooses which base and border bitmaps reloadShapeBitmaps decodes; the init block always
     * starts with the rectangle set.
     */
    private var shape = Product.CakeShape.RECTANGLE

    init {
        // Decoded at resource size; the bitmaps are only sized for the view once onMeasure runs
        // scaleBitmaps.
        baseBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_base_rectangle)
        topBorderColorBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_top_rectangle_border_color)
        topBorderTransparentBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_top_rectangle_border_transparent)
        bottomBorderColorBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_bottom_rectangle_border_color)
        bottomBorderTransparentBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_bottom_rectangle_border_transparent)
        balloonColorBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_balloon_color)
        balloonTransparentBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_balloon_transparent)
        roseColorBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_rose_color)
        roseTransparentBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_rose_transparent)

        basePaint.color = Color.WHITE

        with(messagePaint) {
            // With centered alignment, the x passed to drawText in setMessage is the middle of
            // each word.
            textSize = 36f
            color = Color.CYAN
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL))
        }
    }

    // Keeps the base bitmap's aspect ratio within the measured space
    private fun fitCakeSize(measureWidth: Int, measureHeight: Int) {
        // The shorter measured side sets the size, and the other side follows the base bitmap's
        // ratio using integer division. For a 500 by 400 base in 1080 by 1600 of space, cakeWidth
        // is 1080 and cakeHeight is 400 * 1080 / 500 = 864.
        if (measureWidth <= measureHeight) {
            cakeWidth = measureWidth
            cakeHeight = baseBitmap.height * cakeWidth / baseBitmap.width
        } else {
            cakeHeight = measureHeight
            cakeWidth = baseBitmap.width * cakeHeight / baseBitmap.height
        }
        // If fitting to the height gave a width wider than the device screen, the size is refitted
        // to the measured width instead.
        if (cakeWidth > Resources.getSystem().displayMetrics.widthPixels) {
            cakeWidth = measureWidth
            cakeHeight = baseBitmap.height * cakeWidth / baseBitmap.width
        }
    }

    /**
     * Recycles the base and border bitmaps before decoding the set for the current shape. The
     * balloon and rose bitmaps don't depend on shape and are left as they are. The new bitmaps
     * stay at resource size until the next measure scales them.
     */
    private fun reloadShapeBitmaps() {
        baseBitmap.recycle()
        topBorderColorBitmap.recycle()
        topBorderTransparentBitmap.recycle()
        bottomBorderColorBitmap.recycle()
        bottomBorderTransparentBitmap.recycle()
        when (shape) {
            Product.CakeShape.RECTANGLE -> {
                baseBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_base_rectangle)
                topBorderColorBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_top_rectangle_border_color)
                topBorderTransparentBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_top_rectangle_border_transparent)
                bottomBorderColorBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_bottom_rectangle_border_color)
                bottomBorderTransparentBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_bottom_rectangle_border_transparent)
            }
            Product.CakeShape.CIRCLE -> {
                baseBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_base_circle)
                topBorderColorBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_top_circle_border_color)
                topBorderTransparentBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_top_circle_border_transparent)
                bottomBorderColorBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_bottom_circle_border_color)
                bottomBorderTransparentBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.cake_bottom_circle_border_transparent)
            }
            else -> {
            }
        }
    }

    private fun scaleBitmaps() {
        baseBitmap = scaleBitmap(baseBitmap, cakeWidth, cakeHeight)
        // Each decoration's width is a fixed fraction of cakeWidth, and its height follows its own
        // bitmap's ratio. With cakeWidth 1000, the top border is 920 wide and the bottom border
        // 930. The color and transparent bitmaps get the same size so they line up.
        val topBorderWidth = (cakeWidth * 0.92).roundToInt()
        val topBorderHeight = topBorderColorBitmap.height * topBorderWidth / topBorderColorBitmap.width
        topBorderColorBitmap = scaleBitmap(topBorderColorBitmap, topBorderWidth, topBorderHeight)
        topBorderTransparentBitmap = scaleBitmap(topBorderTransparentBitmap, topBorderWidth, topBorderHeight)
        val bottomBorderWidth = (cakeWidth * 0.93).roundToInt()
        val bottomBorderHeight = bottomBorderColorBitmap.height * bottomBorderWidth / bottomBorderColorBitmap.width
        bottomBorderColorBitmap = scaleBitmap(bottomBorderColorBitmap, bottomBorderWidth, bottomBorderHeight)
        bottomBorderTransparentBitmap = scaleBitmap(bottomBorderTransparentBitmap, bottomBorderWidth, bottomBorderHeight)
        val balloonWidth = (cakeWidth * 0.22).roundToInt()
        val balloonHeight = balloonColorBitmap.height * balloonWidth / balloonColorBitmap.width
        balloonColorBitmap = scaleBitmap(balloonColorBitmap, balloonWidth, balloonHeight)
        balloonTransparentBitmap = scaleBitmap(balloonTransparentBitmap, balloonWidth, balloonHeight)
        val roseWidth = (cakeWidth * 0.22).roundToInt()
        val roseHeight = roseColorBitmap.height * roseWidth / roseColorBitmap.width
        roseColorBitmap = scaleBitmap(roseColorBitmap, roseWidth, roseHeight)
        roseTransparentBitmap = scaleBitmap(roseTransparentBitmap, roseWidth, roseHeight)
        invalidate()
    }

    /**
     * Recycles the input, so callers must replace every reference to it with the returned bitmap;
     * if the size is unchanged the returned bitmap is the same object and is kept.
     */
    private fun scaleBitmap(bitmap: Bitmap, mWidth: Int, mHeight: Int): Bitmap {
        val mBitmap = Bitmap.createScaledBitmap(bitmap, mWidth, mHeight, false)
        if (mBitmap !== bitmap) bitmap.recycle()
        return mBitmap
    }

    private fun setBalloon(canvas: Canvas) {
        // Places the balloon near the top right: 10% of the spare height below the base's top, and
        // 90% of the spare width right of its left edge. With a 1000-wide base and a 220-wide
        // balloon, the left offset is 0.9 * 780 = 702.
        balloonRect.top = baseRect.top + ((baseBitmap.height - balloonColorBitmap.height) * 0.1).toInt()
        balloonRect.left = (baseRect.left + (baseBitmap.width - balloonColorBitmap.width) * 0.9).toInt()
        // The tinted color layer is drawn first and the overlay second, so the overlay's details
        // stay on top of the tint.
        canvas.drawBitmap(balloonColorBitmap, balloonRect.left.toFloat(), balloonRect.top.toFloat(), balloonPaint)
        canvas.drawBitmap(balloonTransparentBitmap, balloonRect.left.toFloat(), balloonRect.top.toFloat(), bitmapPaint)
    }

    private fun setBase(canvas: Canvas) {
        // Centers the base bitmap in the view. Every later layer reads baseRect, so this must run
        // before them.
        baseRect.left = (width - baseBitmap.width) / 2
        baseRect.top = (height - baseBitmap.height) / 2
        baseRect.right = baseRect.left + baseBitmap.width
        baseRect.bottom = baseRect.top + baseBitmap.height
        // The rectangle filled in the base color sits under the bitmap.
        canvas.drawRect(baseRect, basePaint)
        canvas.drawBitmap(baseBitmap, baseRect.left.toFloat(), baseRect.top.toFloat(), bitmapPaint)
    }

    private fun setBottomBorder(canvas: Canvas) {
        // Left is centered within cakeWidth rather than the view width. Top is 80% of cakeHeight
        // below the base's top for a rectangle, and 68% for any other shape.
        bottomBorderRect.left = (cakeWidth - bottomBorderColorBitmap.width) / 2
        bottomBorderRect.top = (baseRect.top + if (shape === Product.CakeShape.RECTANGLE) cakeHeight * 0.8 else cakeHeight * 0.68).toInt()
        canvas.drawBitmap(bottomBorderColorBitmap, bottomBorderRect.left.toFloat(), bottomBorderRect.top.toFloat(), bottomBorderPaint)
        canvas.drawBitmap(bottomBorderTransparentBitmap, bottomBorderRect.left.toFloat(), bottomBorderRect.top.toFloat(), bitmapPaint)
    }

    private fun setMessage(canvas: Canvas) {
        val message = "Your Message"
        // Half of cakeWidth less half of messageRect's width; with centered text alignment, this x
        // is the middle of each word.
        val offsetWidth = (cakeWidth - messageRect.width()) / 2
        var offsetHeight = (cakeHeight - messageRect.height()) * 0.3f
        val lines = message.split(" ").toTypedArray()
        var lineNumber = 0
        for (line in lines) {
            // Each space-separated word gets its own line. The baseline starts at 30% of the spare
            // height and drops by 25 times the line number before each word. With cakeHeight 400
            // and an empty messageRect, the two words sit at 145 and 195.
            offsetHeight += (25 * ++lineNumber).toFloat()
            canvas.drawText(line, offsetWidth.toFloat(), offsetHeight, messagePaint)
        }
    }

    private fun setRose(canvas: Canvas) {
        // Places the rose near the top left: 3% of the spare height down and 18% of the spare
        // width across from the base's corner.
        roseRect.top = (baseRect.top + (baseBitmap.height - roseColorBitmap.height) * .03).toInt()
        roseRect.left = (baseRect.left + (baseBitmap.width - roseColorBitmap.width) * .18).toInt()
        canvas.drawBitmap(roseColorBitmap, roseRect.left.toFloat(), roseRect.top.toFloat(), rosePaint)
        canvas.drawBitmap(roseTransparentBitmap, roseRect.left.toFloat(), roseRect.top.toFloat(), bitmapPaint)
    }

    private fun setTopBorder(canvas: Canvas) {
        topBorderRect.left = (cakeWidth - topBorderColorBitmap.width) / 2
        // Top is 85% of the base's top offset in the view, so the border starts a little above the
        // base; with baseRect.top at 100, it is 85.
        topBorderRect.top = (baseRect.top * 0.85).toInt()
        canvas.drawBitmap(topBorderColorBitmap, topBorderRect.left.toFloat(), topBorderRect.top.toFloat(), topBorderPaint)
        canvas.drawBitmap(topBorderTransparentBitmap, topBorderRect.left.toFloat(), topBorderRect.top.toFloat(), bitmapPaint)
    }

    /**
     * Layers are drawn in a fixed order (base, borders, balloon, rose, message), so later ones
     * paint over earlier ones.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        setBase(canvas)
        if (hasTopBorder) {
            setTopBorder(canvas)
        }
        if (hasBottomBorder) {
            setBottomBorder(canvas)
        }
        if (hasBalloon) {
            setBalloon(canvas)
        }
        if (hasRose) {
            setRose(canvas)
        }
        if (hasMessage) {
            setMessage(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only the sizes from the specs are used; their modes are not checked.
        val measureWidth = MeasureSpec.getSize(widthMeasureSpec)
        val measureHeight = MeasureSpec.getSize(heightMeasureSpec)
        fitCakeSize(measureWidth, measureHeight)

        // Reserves 100 extra pixels of height below the cake.
        setMeasuredDimension(cakeWidth, cakeHeight + 100)
        // Scaling runs on every measure. It must follow fitCakeSize because it reads cakeWidth and
        // cakeHeight.
        scaleBitmaps()
    }

    fun setBalloonColor(color: String?) {
        // A null color hides the balloon and leaves its old filter in place for when a color is
        // set again.
        hasBalloon = if (color == null) false else {
            // SRC_ATOP keeps the bitmap's alpha and replaces its colors with the given one, so
            // only the shape is tinted. Color.parseColor throws IllegalArgumentException on a
            // color string it can't read.
            balloonPaint.colorFilter = PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP)
            true
        }
        invalidate()
    }

    fun setBaseColor(color: String?) {
        // Null goes back to white instead of hiding the base.
        basePaint.color = if (color == null) Color.WHITE else Color.parseColor(color)
        invalidate()
    }

    fun setBottomBorderColor(color: String?) {
        hasBottomBorder = if (color == null) false else {
            bottomBorderPaint.colorFilter = PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP)
            true
        }
        invalidate()
    }

    fun setMessageColor(color: String?) {
        hasMessage = if (color == null) false else {
            // The filter tints the drawn text, whose paint color is set to cyan in init.
            messagePaint.colorFilter = PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP)
            true
        }
        invalidate()
    }

    fun setRoseColor(color: String?) {
        hasRose = if (color == null) false else {
            rosePaint.colorFilter = PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP)
            invalidate()
            true
        }
    }

    fun setShape(shape: Product.CakeShape) {
        // The reloaded bitmaps are at resource size, so requestLayout is needed to run onMeasure,
        // which refits and rescales them.
        this.shape = shape
        reloadShapeBitmaps()
        requestLayout()
        invalidate()
    }

    fun setTopBorderColor(color: String?) {
        hasTopBorder = if (color == null) false else {
            topBorderPaint.colorFilter = PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP)
            true
        }
        invalidate()
    }

    companion object
}
