/*
 * Runs one channel page: a collapsible app bar showing the channel avatar, a list of the channel's
 * content, and a pull-to-close layout that finishes the hosting activity. onFinishInflate wires
 * the listeners once, and bind then supplies the channel, a fresh TabContentAdapter and a
 * subscription to that adapter's click subject. setTheme needs bind to have run first, because the
 * list decorations go through contentAdapter. Collapsing and expanding the app bar are reported to
 * playbackListener with position. Image and video clicks put their data into the app component's
 * content cache and then start the matching activity.
 */
package com.welrerel.feature.channel.content

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.drawable.CloseDrawable
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.badgeColorOf
import com.welrerel.app.theme.countColorOf
import com.welrerel.app.theme.highlightColorOf
import com.welrerel.app.theme.ShadowStyles
import com.welrerel.app.theme.titleColorOf
import com.welrerel.app.view.ClosableRecyclerView
import com.welrerel.app.view.PullToCloseLayout
import com.welrerel.app.view.channelcustomcoordinatorlayout.CoordinatorLayout
import com.welrerel.app.view.channelcustomcoordinatorlayout.CustomAppBarLayout
import com.welrerel.app.view.channelcustomcoordinatorlayout.FlingBehavior
import com.welrerel.device.util.DimensionUtil
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.feature.channel.player.AppBarStateListener
import com.welrerel.feature.channel.player.AppBarStateListener.AppBarState
import com.welrerel.feature.channel.player.ItemSelectionListener
import com.welrerel.feature.channel.tabcontent.ChannelTabContentActivity
import com.welrerel.feature.channel.tabcontent.model.TabContent
import com.welrerel.feature.content.params.IntParams
import com.welrerel.feature.content.params.ViewHolderParams
import com.welrerel.feature.image.ImageActivity
import com.welrerel.feature.image.ImageScreen
import com.welrerel.feature.videocontent.VideoContentActivity
import com.welrerel.feature.videocontent.VideoContentScreen
import com.welrerel.repository.model.Channel
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import binding.bindView

class TabContentAdapterItemWrapper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    val appBarLayout: CustomAppBarLayout by bindView(R.id.main_appbar)
    val recyclerView: ClosableRecyclerView by bindView(R.id.channelcontent_rv)
    val imvThumb: ImageView by bindView(R.id.video_iv_thumb)
    val imvScrollUp: ImageView by bindView(R.id.channel_scroll_up_iv)
    val videoFrame: FrameLayout by bindView(R.id.channel_video_container)
    val pullToCloseLayout: PullToCloseLayout by bindView(R.id.channel_pcl)
    val closeView: TextView by bindView(R.id.channel_tv_close)
    val iv: ImageView by bindView(R.id.channel_iv_close)
    var closeDrawable: CloseDrawable? = null

    /**
     * Holds the last reported app bar state, including the first report made during layout.
     */
    var state = AppBarState.EXPANDED
    var shouldStartAnimation = true
    var channel: Channel? = null
    /**
     * The page index reported back to playbackListener; the caller sets it, and it defaults to 0.
     */
    var position = 0
    var disposable: Disposable? = null
    private var contentAdapter: TabContentAdapter? = null
    private var hintAnimation: Animation?=null

    private var playbackListener: ItemSelectionListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()

        imvScrollUp.setOnClickListener {
            // Collapsing from here goes through the state listener below, which then reports
            // onItemSelected for this position.
            appBarLayout.setExpanded(false, true)
        }

        appBarLayout.addAppBarStateListener(object : AppBarStateListener() {
            // the first state report happens on layout and is not a user action
            private var initial = true
            override fun onStateChanged(appBarLayout: CustomAppBarLayout, state: AppBarState) {
                this@TabContentAdapterItemWrapper.state = state
                when {
                    initial -> initial = false
                    state == AppBarState.COLLAPSED -> {
                        playbackListener?.onItemSelected(position)
                    }
                    state == AppBarState.EXPANDED -> {
                        playbackListener?.onItemDeselected(position)
                    }
                }
            }
        })

        ((appBarLayout.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? FlingBehavior)?.setDragCallback(object : CustomAppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: CustomAppBarLayout): Boolean {
                // Returns false until bind sets channel, so an unbound page cannot be dragged;
                // bind uses the same check to show the scroll-up arrow.
                return channel?.let { it.hasContent && !it.bodies.isEmpty() } ?: false
            }
        })

        closeDrawable = CloseDrawable().withStrokeWidth(DimensionUtil.dpToPx(context, 2)).withPadding(DimensionUtil.dpToPx(context, 6))
        iv.setImageDrawable(closeDrawable)
        pullToCloseLayout.isPullToCloseEnabled = true
        pullToCloseLayout.setOnStateChangedListener(object : PullToCloseLayout.OnStateChangedListener {
            override fun onPullChanged(pullState: Int, progress: Float) {
                // Progress above 1 is clamped for the drawable, but the raw progress is still what
                // state 3 compares with 0.
                val progressChecked = Math.min(1f, progress)
                // the drawable stays at 0.1 for the first half of the pull, then grows to 1
                if (progressChecked < 0.5f) {
                    closeDrawable?.setProgress(0.1f)
                } else {
                    // Example: a progress of 0.75 gives 0.25 × 2 × 0.9 + 0.1 = 0.55, and a
                    // progress of 1 gives 1.0.
                    closeDrawable?.setProgress((progressChecked - 0.5f) * 2f * 0.9f + 0.1f)
                }
                when (pullState) {
                    0, 1 -> {
                        closeView.setText(R.string.lbPullToClose)
                    }
                    2 -> {
                        closeView.setText(R.string.lbReleaseToClose)
                    }
                    3 -> {
                        // In state 3 the page closes only once progress is exactly 0; the event is
                        // logged first, and outside ChannelTabContentActivity only the log
                        // happens.
                        if (progress == 0f) {
                            ComponentResolver.resolveComponent(context.applicationContext, AppComponent::class.java)
                                    .logger().logEvent(R.string.logArticlePullToClose)
                            (context as? ChannelTabContentActivity)?.let {
                                it.finish()
                                // Runs right after finish, giving no enter animation and a
                                // slide-to-top exit.
                                it.overridePendingTransition(0, R.anim.slide_to_top)
                            }
                        }
                    }
                }
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER

        // Moves the arrow up 40 px and back. A repeatCount of 5 in REVERSE mode gives six runs of
        // 300 ms each, about 1.8 s in total, and it ends at the starting position.
        hintAnimation = TranslateAnimation(0f, 0f, 0f, -40f).apply {
            duration = 300L
            repeatCount = 5
            repeatMode = Animation.REVERSE
        }

    }

    /**
     * Each call replaces channel, listener and adapter, and creates a new TabContentAdapter along
     * with a new subscription to that adapter's subject.
     */
    fun bind(channelItem: TabContent, appComponent: AppComponent, glide: RequestManager, playbackListener: ItemSelectionListener) {
        channel=channelItem.channel
        this.playbackListener = playbackListener
        val avatarOptions = RequestOptions().placeholder(appComponent.avatarPlaceholder()).dontAnimate()
        // The avatar uses the component's placeholder with no fade, loading into the thumbnail
        // view.
        glide.load(channelItem.channel.avatarUrl).apply(avatarOptions).into(imvThumb)
        if (channelItem.channel.hasContent && !channelItem.channel.bodies.isEmpty()) {
            imvScrollUp.visibility = View.VISIBLE
        } else {
            imvScrollUp.visibility = View.GONE
        }
        val adapter = TabContentAdapter(appComponent, glide)
        contentAdapter = adapter
        recyclerView.adapter = adapter
        // The adapter is set on the view before the list is submitted, so the first diff result
        // lands in an attached adapter.
        adapter.submitList(channelItem.body)

        // clicks on images and videos arrive through the adapter's subject, limited to one per 500 ms
        disposable = io.reactivex.disposables.CompositeDisposable(adapter.subject
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .observeOn(appComponent.schedulerFactory().scheduler())
                .subscribe(Consumer<Any> {
                    // IntParams opens the image screen and ViewHolderParams opens the video
                    // screen; any other value is ignored.
                    when (it) {
                        is IntParams -> openImage(it)
                        is ViewHolderParams -> openVideo(it)
                    }
                }, ErrorConsumer()))
    }

    /**
     * theme may be null and is passed to the color helpers as it is; before bind, contentAdapter
     * is null and the decorations are skipped.
     */
    fun setTheme(theme: ThemeConfig2?) {
        pullToCloseLayout.setBackgroundColor(theme?.chip.titleColorOf())
        contentAdapter?.applyDecorations(context, ShadowStyles.resolveCenterColor(theme?.header))
        closeView.setTextColor(theme?.chip.countColorOf())
        closeDrawable?.withBackgroundColor(theme?.chip.highlightColorOf())?.withForegroundColor(theme?.chip.badgeColorOf())
    }

    fun playScrollUpHint() {
        // Does nothing before bind or when bodies is empty; unlike bind's visibility check,
        // hasContent is not tested here.
        val channel = channel?:return
        val animation = hintAnimation ?: return
        if (!channel.bodies.isEmpty()) {
            imvScrollUp.startAnimation(animation)
        }
    }

    private fun openImage(param: IntParams) {
        val channel = channel ?: return
        // All bodies are stored under the channel's contentId, the same id given to ImageScreen,
        // before the activity starts.
        ComponentResolver.resolveComponent(context.applicationContext, AppComponent::class.java)
                .contentCache()
                .putContentBodies(channel.contentId, channel.bodies)
        // param.value is passed as the screen's third argument, with the source set to CHANNEL.
        val screen = ImageScreen(channel.contentId, ImageScreen.Source.CHANNEL, param.value)
        context.startActivity(ImageActivity.createIntent(context, screen))
    }

    private fun openVideo(params: ViewHolderParams) {
        // Nothing opens when the clicked holder has no item.
        val videoItem = params.viewHolder.item ?: return
        ComponentResolver.resolveComponent(context.applicationContext, AppComponent::class.java)
                .contentCache().putContentVideo(videoItem.video.contentId, videoItem.video)
        val screen = VideoContentScreen(videoItem.video.contentId, -2, videoItem.video.source, null, null, null, true)
        context.startActivity(VideoContentActivity.createIntent(context, screen))
    }

}
