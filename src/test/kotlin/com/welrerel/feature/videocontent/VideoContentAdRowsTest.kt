/*
 * Builds VideoContentAdapter directly with Glide, attaches its RecyclerView to a started Activity,
 * and submits one native ad, one sponsored video and one ad slot. Each row's view type is checked,
 * a holder is created for each type, and each item must end up pointing back at the adapter. The
 * main looper is idled after submitting so binding has run before anything is checked.
 */
package com.welrerel.feature.videocontent

import android.app.Activity
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.welrerel.feature.videocontent.item.ScaledAdItem
import com.welrerel.feature.videocontent.item.ScaledAdSlotItem
import com.welrerel.feature.videocontent.item.ScaledSponsoredItem
import com.welrerel.feature.videocontent.viewholder.AdsViewHolder
import com.welrerel.feature.videocontent.viewholder.NativeAdViewHolder
import com.welrerel.feature.videocontent.viewholder.VideoViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The video page's ad rows: each kind is drawn by its band's holder (slot + 1000/2000/3000), and once the list is
 * shown each row reports its arriving ad back to the adapter, which held no row before.
 */
@RunWith(RobolectricTestRunner::class)
class VideoContentAdRowsTest {

    @Test
    fun adRowsGetTheirBandsHolderAndReportToTheAdapter() {
        val context = RuntimeEnvironment.getApplication()
        // The four RequestOptions are left empty because no image result is checked here.
        val adapter = VideoContentAdapter(context, RequestOptions(), RequestOptions(), RequestOptions(), RequestOptions(),
            Glide.with(context))
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        // the adapter takes a list only while its RecyclerView is on screen
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(list)
        // The second arguments 3, 5 and 7 reappear as the last digits of the expected types, for
        // example 1000 + 3 = 1003 for this native item.
        val native = ScaledAdItem("n", 3, "Sponsored", 1, true, 16f, 14f, "zone", "pool", "", "", null)
        val video = ScaledSponsoredItem("v", 5, "Sponsored", "Open", 16f, "zone", "pool", null)
        val banner = ScaledAdSlotItem("b", 7, 1, "zone", "pool", null)
        adapter.submitList(listOf(native, video, banner))
        // Idling lets the submitted list be applied and its rows bound, which is when the items
        // receive their adapter references.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(1003, 2005, 3007), (0..2).map { adapter.getItemViewType(it) })
        // onCreateViewHolder is called directly with each type, so the holder class is checked
        // apart from what the list laid out.
        assertTrue(adapter.onCreateViewHolder(list, 1003) is NativeAdViewHolder)
        assertTrue(adapter.onCreateViewHolder(list, 2005) is VideoViewHolder)
        assertTrue(adapter.onCreateViewHolder(list, 3007) is AdsViewHolder)
        // The three items expose the adapter through different members, and assertSame requires
        // that each returns this adapter instance itself.
        assertSame(adapter, native.listener?.get())
        assertSame(adapter, video.listener()?.get())
        assertSame(adapter, banner.adsRef?.get())
    }
}
