/*
 * Pages one image per entry of a feature's image list for a ViewPager. instantiateItem inflates a
 * page, loads its image link and adds it to the container. It returns the view itself as the page
 * key, which isViewFromObject matches by equality and destroyItem removes.
 */
package app.upcoming

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.taltelin.orderahead.R
import com.taltelin.orderahead.domain.models.UpcomingFeature
import com.taltelin.orderahead.views.AppImageView

class UpcomingFeaturePagerAdapter : PagerAdapter() {

    private var images = ArrayList<UpcomingFeature.Image>()

    override fun destroyItem(viewGroup: ViewGroup, i: Int, any: Any) {
        viewGroup.removeView(any as View)
    }

    override fun getCount(): Int = images.size

    override fun instantiateItem(viewGroup: ViewGroup, i: Int): Any {
        val inflated = LayoutInflater.from(viewGroup.context).inflate(R.layout.r_upcoming_feature_images, viewGroup, false)
        inflated.findViewById<AppImageView>(R.id.upcomingFeatureItemImage).loadImage(images[i].link)
        viewGroup.addView(inflated)
        return inflated
    }

    override fun isViewFromObject(view: View, any: Any): Boolean = view == any

    fun setImages(items: List<UpcomingFeature.Image>) {
        // The cast keeps the caller's own list object and throws if it is not an ArrayList;
        // notifyDataSetChanged makes the pager read getCount again.
        images = items as ArrayList<UpcomingFeature.Image>
        notifyDataSetChanged()
    }
}
