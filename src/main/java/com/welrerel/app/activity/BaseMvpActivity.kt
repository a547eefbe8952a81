/*
 * Base activity that restores a Screen argument, inflates the layout and sets orientation, then
 * shows in-app dialogs for three event-bus messages: push data, my-comment and tag-reply
 * notifications. Each event is handled on the main thread and only when this activity's toString
 * equals the last entry of the activity stack. The three dialogs live in fields, so later events
 * can check or replace them. onPause dismisses any dialog still showing, and onDestroy disposes
 * the three subscriptions. The Screen arrives through putScreen and is kept across recreation by
 * onSaveInstanceState, and activity transitions are turned off.
 */
package com.welrerel.app.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.app.Fragment
import binding.bindBool
import com.crashlytics.android.Crashlytics
import com.welrerel.R
import com.welrerel.app.CommentNotificationHelper
import com.welrerel.app.InAppNotifications
import com.welrerel.app.PushNotificationHelper
import com.welrerel.app.screen.Screen
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.device.utils.ActivityUtils
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import com.welrerel.event.CommentNotificationEvent
import com.welrerel.event.CommentReplyEvent
import com.welrerel.event.MessageDataEvent
import com.welrerel.feature.replycomment.ReplyCommentActivity
import com.welrerel.feature.replycomment.ReplyCommentScreen
import com.welrerel.mvp.MvpActivity
import com.welrerel.mvp.MvpState
import com.welrerel.mvp.Presenter
import com.welrerel.repository.model.CommentNotification
import com.welrerel.repository.model.log.LogNotification
import com.rey.chameleon.b_2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

abstract class BaseMvpActivity<V : Any, P : Presenter<in V, in S>, S : MvpState, T: Screen> : MvpActivity<V, P, S>() {

    /**
     * Throws if no Screen was found in the intent or saved state, so read it only after onCreate
     * has set _screen.
     */
    val screen
        get() = _screen!!
    private var _screen: T? = null
    private var landscape: Boolean = false
    protected open val isLandscape get() = landscape
    internal val mIsPhone by bindBool(R.bool.isPhone)
    /**
     * When true, the orientation is left as declared on API 26 (Android O) only; a subclass that
     * returns false gets it set on every API level.
     */
    protected open val isOrientationFixEnabled = true

    abstract fun getLayoutResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        // Intent extras win over saved state. The intent nests the Screen in a Bundle, as
        // putScreen writes it, while saved state holds it directly. It is assigned before
        // super.onCreate runs.
        _screen =
                intent.getBundleExtra(SCREEN_EXTRAS)?.getParcelable(SCREEN_EXTRAS)
                        ?: savedInstanceState?.getParcelable(SCREEN_EXTRAS)
        super.onCreate(savedInstanceState)
        // If inflation throws, the error is logged and the activity finishes before any event
        // subscription is made.
        try {
            setContentView(getLayoutResId())
        } catch (e: Exception) {
            Crashlytics.logException(e)
            finish()
            return
        }
        // Example: with isLandscape false on API 28, orientation becomes portrait; on API 26 with
        // the fix enabled, requestedOrientation is not touched.
        if (!isOrientationFixEnabled || android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O) {
            requestedOrientation = if (isLandscape) ActivityInfo.SCREEN_ORIENTATION_FULL_USER else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        val appComponent = ComponentResolver.resolveComponent(applicationContext, AppComponent::class.java)
        //push notification
        notificationSubscription = appComponent
            .eventBus()
            .observe(MessageDataEvent::class.java)
            .observeOn(appComponent.schedulerFactory().mainThread())
            .subscribe({ (data, extra) ->
                val screenName = appComponent.activityStack().last()
                // The comparison uses toString, so the activity stack must record activities by
                // their toString value.
                if (screenName != this.toString()) return@subscribe

                // A showing push dialog is never replaced. An open comment dialog, by contrast, is
                // dismissed to make room for the push dialog.
                if (notificationDialog != null && notificationDialog!!.isShowing) return@subscribe
                if (!canShowNotificationData(data)) return@subscribe

                if (myCommentDialog != null && myCommentDialog!!.isShowing) {
                    myCommentDialog?.dismiss()
                }
                // A cross-apps object takes precedence; otherwise only a non-local data object
                // leads to a dialog, and any other payload is ignored. If no intent can be built,
                // nothing is shown.
                val crossAppsObject = PushNotificationHelper.parseCrossAppsObject(data)
                val dataObject = PushNotificationHelper.parseDataObject(data)
                val isLocal = PushNotificationHelper.parseIsLocal(data)
                if (crossAppsObject != null) {
                    val intent = PushNotificationHelper.buildCrossAppsIntent(this@BaseMvpActivity, crossAppsObject)
                            ?: return@subscribe
                    ActivityUtils.prepareForDialog(this)
                    notificationDialog = InAppNotifications.createCrossAppDialog(this, crossAppsObject, intent)
                    // The dismiss listener lets subclasses react through onNotificationDismissed.
                    notificationDialog?.setOnDismissListener { onNotificationDismissed() }
                    notificationDialog?.show()
                } else if (dataObject != null && !isLocal) {
                    val notifyId = PushNotificationHelper.parseNotifyId(data)
                    val index = PushNotificationHelper.parseIndex(data)
                    val intent = PushNotificationHelper.buildOpenIntent(this@BaseMvpActivity, dataObject, notifyId
                            ?: "", isLocal, index) ?: return@subscribe
                    ActivityUtils.prepareForDialog(this)
                    notificationDialog = InAppNotifications.createInAppDialog(this, dataObject, intent, extra)
                    notificationDialog?.setOnDismissListener { onNotificationDismissed() }
                    notificationDialog?.show()
                }
            }, ErrorConsumer())
        //my comment
        myCommentSubscription = appComponent
            .eventBus()
            .observe(CommentNotificationEvent::class.java)
            .observeOn(appComponent.schedulerFactory().mainThread())
            .subscribe({ event ->
                val (commentNotification) = event
                val screenName = appComponent.activityStack().last()
                if (screenName != this.toString()) return@subscribe
                // Receipt is logged for every comment event reaching the top activity, even when
                // the checks below then drop it. The log runs on the io scheduler and its result
                // is ignored.
                appComponent.logManager().logNotification("10", LogNotification.Status.RECEIVED, LogNotification.Source.NOTICOMMENTINAPP)
                    .subscribeOn(appComponent.schedulerFactory().io())
                    .subscribe({}, ErrorConsumer())
                if (!canShowCommentNotification(commentNotification)) return@subscribe
                // Push dialogs outrank comment dialogs: an open one blocks this event, while an
                // older comment dialog is replaced.
                if (notificationDialog != null && notificationDialog!!.isShowing) return@subscribe
                if (myCommentDialog != null && myCommentDialog!!.isShowing) {
                    myCommentDialog?.dismiss()
                }
                val comment = commentNotification.comment
                // The !! throws when the comment has no parent comment.
                val screen = ReplyCommentScreen(comment.parent?.commentId!!, comment.commentId, false, null, ReplyCommentScreen.Type.MY_COMMENT, comment.replyCount, true, null, null, null, null, null, false, false, -1, null, 0)
                val intent = ReplyCommentActivity.createIntent(this, screen)
                ActivityUtils.prepareForDialog(this)
                myCommentDialog = CommentNotificationHelper.createReplyDialog(this, event, intent)
                myCommentDialog?.setOnDismissListener { onMyCommentDismissed() }
                myCommentDialog?.show()
                // Hides the comment dialog after five seconds on the main thread. The field is
                // read when the timer fires, not when it starts.
                Observable.timer(5, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            myCommentDialog?.dismiss()
                        }
            }, ErrorConsumer())
        //reply
        replySubscription = appComponent
            .eventBus()
            .observe(CommentReplyEvent::class.java)
            .observeOn(appComponent.schedulerFactory().mainThread())
            .subscribe({ event ->
                val (commentNotification) = event
                val screenName = appComponent.activityStack().last()
                if (screenName != this.toString()) return@subscribe
                if (!canShowReplyNotification(commentNotification)) return@subscribe
                if (notificationDialog != null && notificationDialog!!.isShowing) return@subscribe
                if (replyDialog != null && replyDialog!!.isShowing) {
                    replyDialog?.dismiss()
                }
                val comment = commentNotification.comment
                // A reply without a parent tag id is dropped.
                val parentTagId = commentNotification.parentTagId ?: return@subscribe
                // Unlike the comment case, this passes the parent tag id first, then the parent
                // comment id and the tag user name, with Type.REPLY.
                val screen = ReplyCommentScreen(parentTagId, comment.commentId, false, null, ReplyCommentScreen.Type.REPLY, comment.replyCount, true, null, null, null, comment.parent?.commentId, comment.tagUserName, false, true, -1, null, 0)
                val intent = ReplyCommentActivity.createIntent(this, screen)
                ActivityUtils.prepareForDialog(this)
                replyDialog = CommentNotificationHelper.createTagReplyDialog(this, event, intent)
                replyDialog?.setOnDismissListener { onReplyDismissed() }
                replyDialog?.show()
                // Same five-second auto-dismiss as the comment dialog, applied to replyDialog.
                Observable.timer(5, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            replyDialog?.dismiss()
                        }
            }, ErrorConsumer())
    }

    /**
     * Kept only so onDestroy can dispose them.
     */
    private var notificationSubscription: Disposable? = null

    private var myCommentSubscription: Disposable? = null
    private var replySubscription: Disposable? = null

    /**
     * Hooks called from each dialog's dismiss listener; they do nothing by default.
     */
    protected open fun onNotificationDismissed() = Unit
    protected open fun onMyCommentDismissed() = Unit
    protected open fun onReplyDismissed() = Unit
    private var notificationDialog: Dialog? = null
    private var myCommentDialog: Dialog? = null
    private var replyDialog: Dialog? = null
    /**
     * Filters a subclass can override to suppress each kind of dialog; by default all are allowed.
     */
    protected open fun canShowNotificationData(data: String): Boolean = true
    protected open fun canShowCommentNotification(commentNotification: CommentNotification) = true
    protected open fun canShowReplyNotification(commentNotification: CommentNotification) = true

    override fun onPause() {
        super.onPause()
        // Dialogs are dismissed on pause only while the activity is not finishing.
        if (!isFinishing && notificationDialog != null && notificationDialog!!.isShowing) {
            notificationDialog?.dismiss()
        }
        if (!isFinishing && myCommentDialog != null && myCommentDialog!!.isShowing) {
            myCommentDialog?.dismiss()
        }
        if (!isFinishing && replyDialog != null && replyDialog!!.isShowing) {
            replyDialog?.dismiss()
        }
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy, so no later event reaches this activity.
        notificationSubscription?.dispose()
        myCommentSubscription?.dispose()
        replySubscription?.dispose()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored directly rather than nested, matching the savedInstanceState read in onCreate.
        outState.putParcelable(SCREEN_EXTRAS, _screen)
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped by b_2.a before it is attached.
        super.attachBaseContext(b_2.a(newBase))
    }

    /**
     * Passing 0 for both animations turns off the transition for each start and finish made
     * through this class.
     */
    @SuppressLint("RestrictedApi")
    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        super.startActivityForResult(intent, requestCode, options)
        overridePendingTransition(0, 0)
    }

    override fun startActivityFromFragment(fragment: Fragment, intent: Intent?, requestCode: Int, options: Bundle?) {
        super.startActivityFromFragment(fragment, intent, requestCode, options)
        overridePendingTransition(0, 0)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    companion object {
        const val SCREEN_EXTRAS = "BaseMvpActivity_screen"

        /**
         * Nests the Screen in a Bundle under SCREEN_EXTRAS, the shape onCreate reads through
         * getBundleExtra.
         */
        fun <T: Screen> putScreen(intent: Intent, screen: T) {
            intent.putExtra(SCREEN_EXTRAS, Bundle().apply { putParcelable(SCREEN_EXTRAS, screen) })
        }
    }
}
