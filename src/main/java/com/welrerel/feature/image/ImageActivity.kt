/*
 * Provides a full-screen image pager on top of an MVP base, which supplies the presenter, a view
 * state keyed by content id and a pull gesture. A lazily built injection component fills in the
 * adapter and provides the presenter. The presenter pushes items through showImages and is told of
 * each page change. Zoom on the current page toggles the pull gesture, and the download button
 * queues the visible image for saving.
 */
package com.welrerel.feature.image

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.view.ViewPager
import android.view.View
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.InAppNotifications
import com.welrerel.app.activity.BaseMvpActivity
import com.welrerel.app.activity.BaseTwoWayPullMvpActivity
import com.welrerel.app.service.DownloadImageService
import com.welrerel.app.service.DownloadRequest
import com.welrerel.app.view.TouchImageView
import com.welrerel.di.HasComponent
import com.welrerel.feature.image.item.ImageItem
import kotlinx.android.synthetic.main.image_activity.*
import java.io.File
import javax.inject.Inject

class ImageActivity : BaseTwoWayPullMvpActivity<ImageContract.View2, ImageContract.Presenter, ImageState, ImageScreen>(),
    TouchImageView.ZoomListener,
    HasComponent<ImageComponent>,
    ImageContract.View2 {

    @Inject lateinit var adapter: ImageAdapter

    /**
     * Built once on first use. component returns this single instance.
     */
    private val componentLazy = lazy<ImageComponent> {
        BaoMoiApplication.get(this).appComponent.plus(ImageModule(this))
    }

    override fun createPresenter(context: Context): ImageContract.Presenter {
        return component.presenter
    }

    override fun createViewState(context: Context): ImageState =
        ImageState(screen.contentId, screen.source, screen.position)

    /**
     * Includes the content id, so each piece of content gets its own saved view-state entry.
     */
    override val viewStateKey: String get() = "${ImageState::class.java.name}_${screen.contentId}"

    override fun canShowNotificationData(data: String): Boolean {
        return InAppNotifications.isContentMismatch(data, "content", screen.contentId)
    }

    override fun onNotificationDismissed() {
        // Reapplies the immersive fullscreen flags. Unlike onResume, this leaves out
        // HIDE_NAVIGATION.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_IMMERSIVE or
                View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    //region layout
    override fun getLayoutResId(): Int = R.layout.image_activity
    //endregion

    //region override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before the adapter assignment below, because adapter is lateinit and
        // reading it earlier throws.
        component.inject(this)
        image_vp?.adapter = adapter
        image_vp?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {
                // The counter is 1-based. With 5 items, position 0 is shown as 1 and 5 through the
                // image_title string.
                image_tv_title?.text = getString(R.string.image_title, position + 1, adapter.count)
                presenter.onPageSelected(position)
                // A zoomed image (zoom above 1) enables swipe, which through setSwipeEnabled turns
                // the pull gesture off. At zoom 1, pull is turned back on. If the page view is not
                // found, the state is left unchanged.
                adapter.getView(position)?.findViewById<TouchImageView>(R.id.image_iv_image)?.let {
                    if (it.currentZoom > 1f) setSwipeEnabled(true)
                    else setSwipeEnabled(false)
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        })
        image_iv_back?.setOnClickListener {
            finish()
        }
        image_iv_download?.setOnClickListener {
            downloadCurrentImage()
        }
    }

    override fun onResume() {
        super.onResume()
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_IMMERSIVE or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    override val isLandscape: Boolean get() = true

    override fun onDestroy() {
        // Detaches the adapter before the base teardown, so the pager stops referencing it.
        image_vp?.adapter = null
        super.onDestroy()

    }

    //endregion

    //region abstract
    override fun showImages(items: List<ImageItem>, position: Int) {
        adapter.setItems(items)
        // Clamps the requested page into [0, count-1]. Position 7 with 5 items gives 4. With no
        // items, min gives -1 and max lifts it to 0.
        val newpos = Math.max(Math.min(position, adapter.count - 1), 0)
        image_vp?.setCurrentItem(newpos, false)
        image_tv_title?.text = getString(R.string.image_title, newpos + 1, adapter.count)
        // The presenter hears of the corrected page only when clamping moved it away from the
        // position it asked for.
        if (newpos != position) {
            presenter.onPageSelected(newpos)
        }
    }

    override fun setSwipeEnabled(isEnabled: Boolean) {
        // Swipe and pull are inverses: enabling swipe turns pull off, and disabling swipe turns it
        // on.
        setPullEnabled(!isEnabled)
    }
    //endregion

    //region private
    private fun downloadCurrentImage() {
        // Position is null when the pager view is absent. getItem receives it as is, and a null
        // item means nothing is downloaded.
        val position: Int? = image_vp?.currentItem
        val item = adapter.getItem(position)
        item?.let {
            val uri = Uri.parse(it.url)
            // The URL's last path segment becomes the file name inside the public Pictures
            // directory, so .../photos/a.jpg is saved as a.jpg.
            val filename = uri.lastPathSegment
            val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val file = File(folder, filename)
            DownloadImageService.enqueuePhotoDownload(this, DownloadRequest(it.url, file.absolutePath, filename))
        }
    }
    //endregion

    //region getter/setter

    override val component: ImageComponent
        get() = componentLazy.value


    //endregion

    companion object {
        /**
         * Attaches the screen to the intent through BaseMvpActivity.putScreen. Start the activity
         * with this intent so that it has a screen to read.
         */
        fun createIntent(context: Context, screen: ImageScreen): Intent {
            val intent = Intent(context, ImageActivity::class.java)
            BaseMvpActivity.putScreen(intent, screen)
            return intent
        }
    }
}
