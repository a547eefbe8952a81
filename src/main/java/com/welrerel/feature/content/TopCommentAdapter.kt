/*
 * Pager adapter that inflates one top-comment view per page and binds it to a CommentItem. Binding
 * passes in the shared Glide manager, the avatar options and the event subject, and releasing a
 * view clears its avatar load.
 */
package com.welrerel.feature.content

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.adapter.base.CachedPagerAdapter
import com.welrerel.feature.content.item.CommentItem

class TopCommentAdapter(private val avatarRequestOptions: RequestOptions,
                         private val glide: com.bumptech.glide.RequestManager,
                         private val eventSubject: io.reactivex.subjects.Subject<Any>) : CachedPagerAdapter<View, CommentItem>() {


    override fun createView(parent: ViewGroup, viewType: Int) = createItemView(parent, viewType)

    /**
     * The cast throws if the base class passes back any view other than a
     * TopCommentItemViewWrapper.
     */
    override fun releaseView(view: View) = bindAvatar(view as TopCommentItemViewWrapper)


    override fun bindView(view: View, position: Int) = bindItem(view as TopCommentItemViewWrapper, position)

    fun createItemView(container: ViewGroup, viewType: Int): TopCommentItemViewWrapper {
        // attachToRoot is false, so the caller adds the view. The cast needs the layout's root to
        // be a TopCommentItemViewWrapper.
        return LayoutInflater.from(container.context)
                .inflate(R.layout.content_item_topcomment, container, false) as TopCommentItemViewWrapper
    }


    fun bindItem(view: TopCommentItemViewWrapper, position: Int) {
        val item = getItem(position)
        // If there is no item at this position, the view is left as it was.
        if (item != null) view.bind(item, avatarRequestOptions, glide,eventSubject)
    }

    fun bindAvatar(view: TopCommentItemViewWrapper) {
        view.clearAvatar(glide)
    }
}
