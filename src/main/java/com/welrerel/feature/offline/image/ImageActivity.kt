/*
 * Shows the downloaded article's images in a pager, one page per image. The activity builds its
 * ImageModule graph, gets the adapter from it, and sets that adapter on the ViewPager. The
 * presenter later sends the image list through showImages. Each page change goes back to the
 * presenter through onPageSelected, so the current index is kept in the view state. Each page's
 * TouchImageView calls setSwipeEnabled as it zooms, and that flag decides whether the pager may
 * take touches.
 */
package com.welrerel.feature.offline.image

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.activity.BaseMvpActivity.Companion.putScreen
import com.welrerel.app.view.TouchImageView
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.di.HasComponent
import com.welrerel.feature.offline.image.model.OfflineImage

/**
 * The images of a downloaded article, one zoomable page each, opened from the offline article at
 * the tapped image. The title shows the page ("2/5"); paging is off while an image is zoomed in.
 */
class ImageActivity : BaseMvpActivity<BookmarkZoneContract.View, BookmarkZoneContract.Presenter, ImageScreen2, ImageScreen>(),
        BookmarkZoneContract.View,
        TouchImageView.Listener,
        HasComponent<ImageComponent> {

    companion object {
        fun createIntent(context: Context, screen: ImageScreen): Intent =
                Intent(context, ImageActivity::class.java).also { putScreen(it, screen) }
    }

    lateinit var adapter: ImageAdapter

    private var pager: ViewPager? = null
    private var pagingEnabled = true

    /**
     * Created on first use, so createPresenter and inject share one graph and get its single
     * instances.
     */
    override val component: ImageComponent by lazy {
        ComponentResolver.resolveComponent(applicationContext, AppComponent::class.java)
                .imageComponent(ImageModule(this))
    }

    override fun getLayoutResId(): Int = R.layout.image_activity

    override fun createPresenter(context: Context): BookmarkZoneContract.Presenter = component.presenter

    /**
     * The view state starts from the screen's zoneId, contentId and index; the presenter later
     * fills in the images and updates the index.
     */
    override fun createViewState(context: Context): ImageScreen2 = ImageScreen2(screen.zoneId, screen.contentId, screen.index)

    /**
     * The key is the class name alone, so it is the same for this screen whatever zoneId or
     * contentId it shows.
     */
    override val viewStateKey: String get() = ImageScreen2::class.java.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the pager setup below, because that reads the lateinit adapter; reading
        // it earlier throws UninitializedPropertyAccessException.
        component.inject(this)
        findViewById<ImageView>(R.id.image_iv_back)?.setOnClickListener { finish() }
        pager = findViewById<ViewPager>(R.id.image_vp)?.also {
            it.adapter = adapter
            it.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    presenter.onPageSelected(position)
                    showTitle(position)
                }
            })
            // When paging is off, the listener reports each touch as handled, so the pager's own
            // swipe handling does not run; when it is on, it returns false and the pager behaves
            // as usual.
            it.setOnTouchListener { _, _ -> !pagingEnabled }
        }
    }

    /**
     * Jumps to the index without animation. The title is set directly because setCurrentItem does
     * not fire onPageSelected when the index is already the current page, for example index 0 on a
     * fresh pager.
     */
    override fun showImages(images: List<OfflineImage>, index: Int) {
        adapter.setItems(images)
        adapter.notifyDataSetChanged()
        pager?.setCurrentItem(index, false)
        showTitle(index)
    }

    /**
     * Called through TouchImageView.Listener, which the adapter sets on every page it creates.
     */
    override fun setSwipeEnabled(isEnabled: Boolean) {
        pagingEnabled = isEnabled
    }

    private fun showTitle(position: Int) {
        // The title counts from one against the adapter's item count; for example, position 1 with
        // 5 items gives "2/5".
        findViewById<TextView>(R.id.image_tv_title)?.text = "${position + 1}/${adapter.count}"
    }
}
