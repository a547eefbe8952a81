/*
 * Builds the comment banner as a Dialog pinned to the top of the screen. The two public builders
 * differ only in how they pick the label and the comment they read. Both hand the label and the
 * comment's text to createDialog, which sets up the window, fills the card and wires the two ways
 * out: a swipe or pull dismisses, and a tap opens the intent. The dialog comes back unshown, so
 * the caller decides when to call show().
 */
package com.welrerel.app

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.util.CommentText
import com.welrerel.app.view.DialogSwipeAndPullDismissLayout
import com.welrerel.event.CommentNotificationEvent
import com.welrerel.event.CommentReplyEvent

/**
 * The in-app banners of comment notifications, on the in-app notification's card: a reply to the user's comment, or a
 * comment that tags the user (labelled with the settings' title, if any). The card shows the comment's text. Tapping
 * the card opens the reply screen ([intent]); swiping or pulling dismisses it.
 * Built but not shown; the caller shows it.
 */
object CommentNotificationHelper {

    @JvmStatic
    fun createReplyDialog(activity: Activity, event: CommentNotificationEvent, intent: Intent): Dialog {
        // The commenter's name goes through TextFormatter.format before CommentText builds the
        // label from it; the comment body is passed on raw and only formatted as HTML in
        // createDialog.
        val comment = event.commentNotification.comment
        val title = CommentText.getCommentTitle(activity, TextFormatter.format(comment.userName), true)
        return createDialog(activity, title, comment.comment, intent)
    }

    /**
     * A null content falls back to the msgNewTagReplyNoti string; an empty but non-null content is
     * kept as the label.
     */
    @JvmStatic
    fun createTagReplyDialog(activity: Activity, event: CommentReplyEvent, intent: Intent): Dialog =
            createDialog(activity, event.content ?: activity.getString(R.string.msgNewTagReplyNoti),
                    event.commentNotification.comment.comment, intent)

    /**
     * text may be null; formatHtml's null result is then shown as an empty title.
     */
    private fun createDialog(activity: Activity, title: String, text: String?, intent: Intent): Dialog {
        val dialog = Dialog(activity, R.style.InAppNotificationDialogStyle)
        // The window feature has to be requested before setContentView, since Android refuses
        // feature requests once content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_in_app_notification)
        dialog.window?.let { window ->
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // With this flag, touches outside the banner's window go to the activity beneath, so
            // the banner does not block the screen.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            // Assigning attributes back is what applies the new gravity to the window; changing
            // the returned object alone would not.
            window.attributes = window.attributes.apply { gravity = Gravity.TOP }
        }
        dialog.findViewById<TextView>(R.id.in_app_noti_tv_label).text = title
        dialog.findViewById<TextView>(R.id.in_app_noti_tv_title).text = TextFormatter.formatHtml(text) ?: ""
        // The icon is GONE and takes no space, while the action view is INVISIBLE and keeps its
        // space in the layout.
        dialog.findViewById<View>(R.id.in_app_noti_img_noti).visibility = View.GONE
        dialog.findViewById<View>(R.id.in_app_noti_tv_action).visibility = View.INVISIBLE
        val container: DialogSwipeAndPullDismissLayout = dialog.findViewById(R.id.dialog_in_app_noti_container)
        container.setEnableSwipe(true)
        container.setEnablePull(true)
        container.setSwipeAndPullCallback(object : DialogSwipeAndPullDismissLayout.SwipeAndPullCallback {
            // Both gestures end the same way; isPull is not used.
            override fun onDismiss(isPull: Boolean) = dialog.dismiss()
        })
        dialog.findViewById<View>(R.id.dialog_in_app_noti_cv).setOnClickListener {
            // The intent is started before the dismiss, so the tap opens the screen even as the
            // banner closes.
            activity.startActivity(intent)
            dialog.dismiss()
        }
        return dialog
    }
}
