/*
 * Binds an ErrorItem to an error row whose action view, when tapped, pushes an ErrorActionEvent
 * onto the subject it shares with its owner. Each bind either centers the root for a full-screen
 * error or puts back the gravity the root had before it was first centered.
 */
package com.welrerel.viewholder

import android.support.annotation.LayoutRes
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.welrerel.app.adapter.recyclerview.ItemViewHolder
import com.welrerel.event.ErrorActionEvent
import com.welrerel.item.ErrorItem
import com.zalo.news.R
import binding.bindView

class ErrorViewHolder(
        parent: ViewGroup,
        @LayoutRes layoutId: Int,
        private val _EventSubject: io.reactivex.subjects.Subject<Any>
) : ItemViewHolder<ErrorItem>(parent, layoutId) {

    private val _ActionView: TextView by bindView(R.id.error_tv_action)

    private val _RootView: LinearLayout by bindView(R.id.error_rl_root)

    /**
     * Gravity of the root before the first full-screen bind. It stays null until that bind, so
     * inline binds before it change nothing.
     */
    private var _DefaultGravity: Int? = null

    init {
        _ActionView.setOnClickListener {
            postRetryEvent()
        }
    }

    override fun setItem(item: ErrorItem) {
        if (item.fullScreen) {
            try {
                val params = _RootView.layoutParams as? FrameLayout.LayoutParams
                // Saved only once, so later full-screen binds never overwrite the original with
                // CENTER. For example, TOP is saved and CENTER is applied, and a later inline bind
                // restores TOP.
                if (_DefaultGravity == null) _DefaultGravity = params?.gravity
                params?.gravity = Gravity.CENTER
                _RootView.layoutParams = params
            } catch (e: Exception) {
            }
        } else {
            val params = _RootView.layoutParams as? FrameLayout.LayoutParams
            val gravity = _DefaultGravity
            // The params are reassigned only when the gravity really differs, which avoids a
            // needless relayout request.
            if (params != null && gravity != null && params.gravity != gravity) {
                params.gravity = gravity
                _RootView.layoutParams = params
            }
        }
        super.setItem(item)
    }

    private fun postRetryEvent() {
        _EventSubject.onNext(ErrorActionEvent())
    }

}
