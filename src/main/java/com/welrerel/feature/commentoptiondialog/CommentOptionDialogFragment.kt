/*
 * Shows a bottom sheet of actions for one comment: reply, report or remove, and copy. The screen
 * passed to newInstance supplies the text, the ids and the two flags that decide which rows
 * appear. Each click dismisses the sheet and forwards the ids to a listener, looked up first on
 * the parent fragment and then on the host context. The presenter comes from a subcomponent built
 * lazily off the application component, and it calls applyTheme to recolour the rows once both
 * kinds of theme data are known. Copy and delete also log an event through the application
 * component's logger.
 */
package com.welrerel.feature.commentoptiondialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.welrerel.R
import com.welrerel.app.BaoMoiApplication
import com.welrerel.app.fragment.BaseBottomSheetDialogFragment
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.app.theme.baseColorDisabledOf
import com.welrerel.app.theme.baseColorPrimaryOf
import com.welrerel.app.theme.baseColorSecondaryOf
import com.welrerel.app.theme.baseColorTertiaryOf
import com.welrerel.device.utils.ActivityUtils
import com.welrerel.di.AppComponent
import com.welrerel.di.HasComponent
import com.welrerel.di.ComponentResolver

class CommentOptionDialogFragment : BaseBottomSheetDialogFragment<CommentOptionDialogContract.View2, CommentOptionDialogContract.Presenter, CommentOptionDialogViewState, CommentOptionDialogScreen>(), HasComponent<Any>, CommentOptionDialogContract.View2 {

    /**
     * Built on first access, and the fragment must have a context by then, since the lookup
     * unwraps it with !!.
     */
    override val component : CommentOptionDialogComponent by lazy{
        BaoMoiApplication.get(context!!).appComponent.plus(CommentOptionDialogModule())
    }


    /**
     * The class name gives every instance of this dialog the same key.
     */
    override val viewStateKey: String
        get() = CommentOptionDialogViewState::class.java.name

    override fun createPresenter(context: Context?): CommentOptionDialogContract.Presenter {
        return component.presenter
    }

    override fun createViewState(context: Context?): CommentOptionDialogViewState {
        return CommentOptionDialogViewState()
    }

    override fun getLayoutId(): Int = R.layout.commentoptiondialog_fragment

    /** The factory's name for setScreen. */
    private fun bindScreen(screen: CommentOptionDialogScreen) = setScreen(screen)

    /**
     * Dismisses first, then notifies. The listener is looked up at call time, so if none is found
     * the click only closes the sheet.
     */
    private fun dispatchReply() {
        dismissAllowingStateLoss()
        listener?.onReplyComment(screen.commentId)
    }

    /**
     * The screen's reason may be null and is forwarded as is.
     */
    private fun dispatchReport() {
        dismissAllowingStateLoss()
        listener?.onReportComment(screen.commentId,screen.reason)
    }

    /**
     * The toast shows only when copyToClipboard reports success, but the sheet closes and the copy
     * event is logged either way.
     */
    private fun copyComment() {
        if (ActivityUtils.copyToClipboard(this.context, "Comment", screen.comment)) {
            Toast.makeText(context, R.string.msgCopyCommentSuccess, Toast.LENGTH_SHORT).show()
        }
        dismissAllowingStateLoss()
        ComponentResolver.resolveComponent(context?.applicationContext, AppComponent::class.java)
            .eventLogger.logEvent(R.string.logCopyComment)
    }

    /**
     * The delete event is logged after the listener call, and parentId may be null.
     */
    private fun deleteComment() {
        dismissAllowingStateLoss()
        listener?.onDeleteComment(screen.commentId, screen.parentId)
        ComponentResolver.resolveComponent(context?.applicationContext, AppComponent::class.java)
            .eventLogger.logEvent(R.string.logDeleteComment)
    }

    /**
     * The parent fragment wins over the context. For example, a sheet shown from a child
     * fragment's manager reports to that fragment even if the activity also implements the
     * interface.
     */
    private val listener: CommentOptionListener?
        get() = parentFragment as? CommentOptionListener ?: context as? CommentOptionListener

    /**
     * Rows are wired before super.onViewCreated runs. canRemove swaps report for remove: when
     * true, report is hidden and remove gets the click; when false, remove is hidden and report
     * gets it. Reply is hidden when canReply is false, and copy is wired in every case.
     */
    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.commentoptiondialog_tv_message)?.apply {
            text = screen.message
        }
        if (screen.canReply){
            view.findViewById<LinearLayout>(R.id.commentoptiondialog_ll_reply)?.setOnClickListener { dispatchReply() }
        } else {
            view.findViewById<LinearLayout>(R.id.commentoptiondialog_ll_reply)?.apply {
                visibility = View.GONE
            }
        }
        if (screen.canRemove){
            view.findViewById<LinearLayout>(R.id.commentoptiondialog_ll_report)?.apply {
                visibility = View.GONE
            }
            view.findViewById<LinearLayout>(R.id.commentoptiondialog_ll_remove)?.setOnClickListener { deleteComment() }
        }else{
            view.findViewById<LinearLayout>(R.id.commentoptiondialog_ll_report)?.setOnClickListener { dispatchReport() }
            view.findViewById<LinearLayout>(R.id.commentoptiondialog_ll_remove)?.apply {
                visibility = View.GONE
            }
        }
        view.findViewById<LinearLayout>(R.id.commentoptiondialog_ll_copy)?.setOnClickListener { copyComment() }
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Icons are tinted with the disabled tone and labels use the primary tone, while the message
     * uses secondary and the root background tertiary. Every lookup goes through view?, so a call
     * that arrives after the view is gone changes nothing.
     */
    override fun applyTheme(theme: ThemeConfig2?) {
        view?.findViewById<LinearLayout>(R.id.root)?.setBackgroundColor(theme?.density.baseColorTertiaryOf())
        view?.findViewById<TextView>(R.id.commentoptiondialog_tv_message)?.setTextColor(theme?.density.baseColorSecondaryOf())
        view?.findViewById<ImageView>(R.id.commentoptiondialog_iv_reply)?.setColorFilter(theme?.density.baseColorDisabledOf())
        view?.findViewById<TextView>(R.id.commentoptiondialog_tv_reply)?.setTextColor(theme?.density.baseColorPrimaryOf())
        view?.findViewById<ImageView>(R.id.commentoptiondialog_iv_copy)?.setColorFilter(theme?.density.baseColorDisabledOf())
        view?.findViewById<TextView>(R.id.commentoptiondialog_tv_copy)?.setTextColor(theme?.density.baseColorPrimaryOf())
        view?.findViewById<ImageView>(R.id.commentoptiondialog_iv_remove)?.setColorFilter(theme?.density.baseColorDisabledOf())
        view?.findViewById<TextView>(R.id.commentoptiondialog_tv_remove)?.setTextColor(theme?.density.baseColorPrimaryOf())
        view?.findViewById<ImageView>(R.id.commentoptiondialog_iv_report)?.setColorFilter(theme?.density.baseColorDisabledOf())
        view?.findViewById<TextView>(R.id.commentoptiondialog_tv_report)?.setTextColor(theme?.density.baseColorPrimaryOf())
    }

    /**
     * Implemented by whichever parent fragment or host context opens this sheet. objectId receives
     * the screen's commentId.
     */
    interface CommentOptionListener {
        fun onReportComment(objectId : String, reason:String?)
        fun onReplyComment(objectId : String)
        fun onDeleteComment(objectId : String, parentId: String?)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Use newInstance rather than the bare constructor, so the screen is bound before the sheet is
     * shown.
     */
    companion object Factory {
        fun newInstance(screen: CommentOptionDialogScreen): CommentOptionDialogFragment {
            return CommentOptionDialogFragment().apply {
                bindScreen(screen)
            }
        }
    }
}
