/*
 * Builds top-of-screen banner dialogs for pushes that arrive while the app is open, and decides
 * whether a push needs one. isContentMismatch compares the push's deep-link scheme, or its content
 * id when there is no scheme, with what the user is viewing now; shouldShow and canShow give that
 * same answer. Both dialog builders inflate one layout and make its window a transparent,
 * non-modal, full-width strip pinned to the top. They fill it from the push JSON and the shared
 * large icon in PushNotificationHelper, vibrate once and return the dialog without showing it.
 * Tapping the card, swiping it away or pulling it each dismiss it and log their own event.
 */
package com.welrerel.app

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Vibrator
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.welrerel.R
import com.welrerel.app.text.TextFormatter
import com.welrerel.app.service.MarkReadLaterService
import com.welrerel.app.view.DialogSwipeAndPullDismissLayout
import com.welrerel.device.util.DimensionUtil
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import org.json.JSONObject

object InAppNotifications {

    /**
     * Reports whether the push in data points somewhere other than content. Returns false when
     * data does not parse. For host "web" a partial match either way counts as the same target;
     * other hosts need an exact id match.
     */
    fun isContentMismatch(data: String, host: String, content: String): Boolean {
        // A null parse result skips both branches and falls through to the final false.
        PushNotificationHelper.parseDataObject(data)?.let { pushData ->
            PushNotificationHelper.getValidScheme(pushData).takeIf { it.isNotEmpty() }?.let {
                val scheme = Uri.parse(it)
                if (host == "web") {
                    // extractIdFromUri returns an empty string unless the URI's own host equals
                    // host. An empty id is contained in any content, so the result here is then
                    // false and the banner is suppressed.
                    val extractedSchemeToCompare = extractIdFromUri(host, scheme)
                    return !(content.contains(extractedSchemeToCompare) || extractedSchemeToCompare.contains(content))
                } else {
                    val extractedSchemeToCompare = extractIdFromUri(host, scheme)
                    return extractedSchemeToCompare != content
                }
            } ?: run {
                // Used only when the push has no usable scheme.
                val dataContentId = PushNotificationHelper.getContentId(pushData)
                return dataContentId != content
            }
        }
        return false
    }

    /**
     * Same result as canShow; both just delegate to isContentMismatch.
     */
    fun shouldShow(data: String, host: String, content: String): Boolean = isContentMismatch(data, host, content)

    fun canShow(data: String, host: String, content: String): Boolean = isContentMismatch(data, host, content)

    /**
     * The headline falls back to statusBrCode when the push has none. The read-later action
     * appears only when a content id can be resolved. The returned dialog is not shown yet, so the
     * caller must call show().
     */
    fun createInAppDialog(context: Context, data: JSONObject, intent: Intent, statusBrCode: String?): Dialog {
        val dialog = Dialog(context, R.style.InAppNotificationDialogStyle)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setContentView(R.layout.dialog_in_app_notification)
        // requestWindowFeature and setContentView have already run, so the window exists here.
        dialog.window!!.let { dialogWindow ->
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            // With no dimming and a transparent background, only the card itself is visible over
            // the screen.
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Non-touch-modal lets touches outside the banner reach the window behind it, so the
            // app stays usable while the banner is up.
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            dialogWindow.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val params = dialogWindow.attributes
            // Top gravity together with the WRAP_CONTENT height keeps the dialog a strip at the
            // top edge instead of centred.
            params.gravity = Gravity.TOP
            dialogWindow.attributes = params
        }

        val eventLogger = ComponentResolver.resolveComponent(context.applicationContext, AppComponent::class.java).eventLogger()
        val tvTitle: TextView = dialog.findViewById(R.id.in_app_noti_tv_label)
        val imImageNoti: ImageView = dialog.findViewById(R.id.in_app_noti_img_noti)
        val tvContent: TextView = dialog.findViewById(R.id.in_app_noti_tv_title)
        val rlContainer: DialogSwipeAndPullDismissLayout = dialog.findViewById(R.id.dialog_in_app_noti_container)
        val cvRoot: View = dialog.findViewById(R.id.dialog_in_app_noti_cv)
        val tvSetReadLater: TextView = dialog.findViewById(R.id.in_app_noti_tv_action)
        // The top margin is the status-bar inset plus paddingTiny scaled by DimensionUtil. With a
        // 24px inset and 8px of padding, the card sits 32px below the top. Returning the insets
        // unchanged leaves them for child views.
        rlContainer.setOnApplyWindowInsetsListener { view: View, windowInsets: WindowInsets ->
            val mlp = view.layoutParams as ViewGroup.MarginLayoutParams
            val adder = windowInsets.systemWindowInsetTop + DimensionUtil.scaleDimension(context, context.resources.getDimension(R.dimen.paddingTiny)).toInt()
            mlp.topMargin = adder
            view.layoutParams = mlp
            windowInsets
        }

        rlContainer.setEnableSwipe(true)
        rlContainer.setEnablePull(true)
        // Swipe and pull both end here. isPull is ignored, so both log the same close event.
        rlContainer.setSwipeAndPullCallback(object : DialogSwipeAndPullDismissLayout.SwipeAndPullCallback {
            override fun onDismiss(isPull: Boolean) {
                dialog.dismiss()
                eventLogger.logEventRes(R.string.logNotiClose)
            }
        })
        val notiTitle = PushNotificationHelper.getHeadline(data)
        if (notiTitle.isNotEmpty()) {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = TextFormatter.formatHtml(notiTitle)
        } else if (statusBrCode.isNullOrEmpty()) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = TextFormatter.formatHtml(statusBrCode)
        }

        var notiContent = PushNotificationHelper.getTitle(data) ?: ""
        if (notiContent.isNotEmpty()) {
            tvContent.visibility = View.VISIBLE
            tvContent.text = TextFormatter.formatHtml(notiContent)
        } else {
            // INVISIBLE rather than GONE keeps the line's space, so the card height does not
            // collapse.
            tvContent.visibility = View.INVISIBLE
        }

        // largeIcon is shared state on PushNotificationHelper, not read from data, so it shows
        // whatever icon was stored there last.
        PushNotificationHelper.largeIcon?.let { icon ->
            imImageNoti.visibility = View.VISIBLE
            imImageNoti.setImageBitmap(icon)
        } ?: run {
            imImageNoti.visibility = View.GONE
        }

        // Only a scheme with host "content" or a plain content id yields a value. Any other deep
        // link hides the action.
        val contentId = resolveContentId(data)
        if (contentId.isNotEmpty()){
            tvSetReadLater.visibility = View.VISIBLE
            // The click enqueues MarkReadLaterService with the id, shows a confirmation toast,
            // dismisses the dialog and logs the read-later event.
            tvSetReadLater.setOnClickListener {
                val markReadLaterServiceIntent = Intent(context, MarkReadLaterService::class.java)
                markReadLaterServiceIntent.putExtra("contentId", contentId)
                MarkReadLaterService.enqueue(context, markReadLaterServiceIntent)
                Toast.makeText(context.applicationContext, context.getString(R.string.in_app_noti_mark_read_later_success), Toast.LENGTH_LONG).show()
                dialog.dismiss()
                eventLogger.logEventRes(R.string.logNotiLater)
            }
        } else {
            tvSetReadLater.visibility = View.INVISIBLE
        }

        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(longArrayOf(500, 100, 200, 100), -1)
        // The supplied intent is started before dismiss, so the navigation does not depend on the
        // dialog staying alive.
        cvRoot.setOnClickListener {
            context.startActivity(intent)
            dialog.dismiss()
            eventLogger.logEventRes(R.string.logNotiView)
        }
        return dialog
    }

    /**
     * Same banner as createInAppDialog, but the headline has no fallback and the read-later action
     * is always hidden, since no content id is resolved here.
     */
    fun createCrossAppDialog(context: Context, crossApps: JSONObject, intent: Intent): Dialog {
        val dialog = Dialog(context, R.style.InAppNotificationDialogStyle)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setContentView(R.layout.dialog_in_app_notification)
        dialog.window!!.let { dialogWindow ->
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            dialogWindow.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val params = dialogWindow.attributes
            params.gravity = Gravity.TOP
            dialogWindow.attributes = params
        }

        val eventLogger = ComponentResolver.resolveComponent(context.applicationContext, AppComponent::class.java).eventLogger()
        val tvTitle: TextView = dialog.findViewById(R.id.in_app_noti_tv_label)
        val imImageNoti: ImageView = dialog.findViewById(R.id.in_app_noti_img_noti)
        val tvContent: TextView = dialog.findViewById(R.id.in_app_noti_tv_title)
        val rlContainer: DialogSwipeAndPullDismissLayout = dialog.findViewById(R.id.dialog_in_app_noti_container)
        val cvRoot: View = dialog.findViewById(R.id.dialog_in_app_noti_cv)
        val tvSetReadLater: TextView = dialog.findViewById(R.id.in_app_noti_tv_action)
        rlContainer.setOnApplyWindowInsetsListener { view: View, windowInsets: WindowInsets ->
            val mlp = view.layoutParams as ViewGroup.MarginLayoutParams
            val adder = windowInsets.systemWindowInsetTop + DimensionUtil.scaleDimension(context, context.resources.getDimension(R.dimen.paddingTiny)).toInt()
            mlp.topMargin = adder
            view.layoutParams = mlp
            windowInsets
        }

        rlContainer.setEnableSwipe(true)
        rlContainer.setEnablePull(true)
        rlContainer.setSwipeAndPullCallback(object : DialogSwipeAndPullDismissLayout.SwipeAndPullCallback {
            override fun onDismiss(isPull: Boolean) {
                dialog.dismiss()
                eventLogger.logEventRes(R.string.logNotiClose)
            }
        })
        val notiTitle = PushNotificationHelper.getHeadline(crossApps)
        if (notiTitle.isNotEmpty()) {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = TextFormatter.formatHtml(notiTitle)
        } else {
            tvTitle.visibility = View.GONE
        }

        var notiContent = PushNotificationHelper.getTitle(crossApps) ?: ""
        if (notiContent.isNotEmpty()) {
            tvContent.visibility = View.VISIBLE
            tvContent.text = TextFormatter.formatHtml(notiContent)
        } else {
            tvContent.visibility = View.INVISIBLE
        }

        PushNotificationHelper.largeIcon?.let { icon ->
            imImageNoti.visibility = View.VISIBLE
            imImageNoti.setImageBitmap(icon)
        } ?: run {
            imImageNoti.visibility = View.GONE
        }
        // Kept INVISIBLE so the card layout matches the in-app banner.
        tvSetReadLater.visibility = View.INVISIBLE
        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(longArrayOf(500, 100, 200, 100), -1)
        cvRoot.setOnClickListener {
            context.startActivity(intent)
            dialog.dismiss()
            eventLogger.logEventRes(R.string.logNotiView)
        }
        return dialog
    }

    /**
     * A non-empty scheme is always parsed with source "content", so a scheme with any other host
     * gives an empty id here even if the push also carries a content id.
     */
    private fun resolveContentId(data: JSONObject): String {
        val mSchema = PushNotificationHelper.getValidScheme(data)
        val contentId = if (mSchema.isNotEmpty()) {
            val uri = Uri.parse(mSchema)
            extractIdFromUri("content", uri)
        } else {
            PushNotificationHelper.getContentId(data)
        }
        return contentId
    }

    private fun extractIdFromUri(source: String, uri: Uri): String {
        try {
            if (uri.host == "web" && uri.host == source) {
                return uri.getQueryParameter("url")?:""
            }
            if (uri.host == "content" && uri.host == source) {
                return uri.getQueryParameter("contentId")?:""
            }
            if (uri.host == "zoneContent" && uri.host == source) {
                return uri.getQueryParameter("zoneId")?:""
            }
            if (uri.host == "video" && uri.host == source) {
                return uri.getQueryParameter("videoId")?:""
            }
            if (uri.host == "zoneVideo" && uri.host == source) {
                return uri.getQueryParameter("zoneId")?:""
            }
            if (uri.host == "poll" && uri.host == source) {
                return uri.getQueryParameter("pollId")?:""
            }
            if (uri.host == "zonePoll" && uri.host == source) {
                return uri.getQueryParameter("zoneId")?:""
            }
            if (uri.host == "qaQuestion" && uri.host == source) {
                return uri.getQueryParameter("questionId")?:""
            }
            if (uri.host == "qaAnswer" && uri.host == source) {
                return uri.getQueryParameter("answerId")?:""
            }
        } catch (e: Exception) {
        }
        return ""
    }
}
