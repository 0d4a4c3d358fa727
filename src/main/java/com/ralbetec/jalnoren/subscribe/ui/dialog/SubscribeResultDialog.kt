/*
 * Shows the outcome of a subscription purchase, restore or login step in a dialog, styled by an
 * integer result status. The status passed to the constructor decides, in onCreate, which of two
 * view stubs is inflated; only that stub's binding is ever set. The matching setup method fills in
 * image, texts and visibilities for that status and wires click handlers. Every click handler
 * reports an analytics action keyed by the same status, then dismisses. The retry and login
 * buttons also forward the clicked view to the listener set through setActionListener. Each call
 * to show reports an exposure event.
 */
package com.ralbetec.jalnoren.subscribe.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.ralbetec.jalnoren.autolayout.extensions.shape.ShapeBuilder
import com.ralbetec.jalnoren.autolayout.extensions.spannablestring.BBSpannableStringHelp
import com.ralbetec.jalnoren.baseservice.template.BaseDialog
import com.ralbetec.jalnoren.subscribe.R
import com.ralbetec.jalnoren.subscribe.analysis.SubscribeAnalysis
import com.ralbetec.jalnoren.subscribe.bean.enums.SubscribeActionType
import com.ralbetec.jalnoren.subscribe.bean.enums.SubscribeEventType
import com.ralbetec.jalnoren.subscribe.databinding.SubsLayoutDialogSubscribeResultBinding
import com.ralbetec.jalnoren.subscribe.databinding.SubsLayoutStubSubscribeResultNormalBinding
import com.ralbetec.jalnoren.subscribe.databinding.SubsLayoutStubSubscribeResultWideBinding
import com.ralbetec.jalnoren.subscribe.util.ClickUtil
import com.ralbetec.jalnoren.utils.BBAnimatorUtil
import com.ralbetec.jalnoren.utils.BBSoundUtil

/**
 * 通用展示弹窗
 *
 */
class SubscribeResultDialog(private val mContext: Context, private var message: String?, @SubscribeResultDialog.ResultStatus private var resultStatus:Int?) :
    BaseDialog(mContext, R.style.Common_Animation_Dialog) {

    /**
     * Marks where an int result status is expected; the values themselves are plain Int constants
     * in the companion, and nothing here checks that a passed value is one of them.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ResultStatus {
        /**
         * Codes 0 to 7; any other value, or null, falls to the else branches, which give the
         * normal view with success styling and no analytics events.
         */
        companion object STATUS {
            val statusSuccess: Int = 0
            val statusRestoreFail: Int = 1
            val statusFail: Int = 2
            val statusRestored: Int = 3
            val statusPurchased: Int = 4
            val statusRestoreFailed: Int = 5 //谷歌的错误商品恢复失败
            val statusNetworkError: Int = 6
            val statusLogin:Int = 7
        }
    }

    /**
     * Only one of the two stub bindings below gets initialized per dialog, so code touching them
     * must check isInitialized or run only on the matching branch.
     */
    private lateinit var dialogBinding: SubsLayoutDialogSubscribeResultBinding
    private lateinit var normalBinding: SubsLayoutStubSubscribeResultNormalBinding
    private lateinit var wideBinding: SubsLayoutStubSubscribeResultWideBinding
    /**
     * Called after dismiss by the retry and login handlers with the clicked view; when null, those
     * buttons just report and close.
     */
    private var clickListener: View.OnClickListener? = null

    /**
     * Checks the wide binding first, then the normal one, and returns null if onCreate has not yet
     * run and neither is initialized.
     */
    override fun getDialogMainView(): View? {
        return if (this::wideBinding.isInitialized) wideBinding.e else if(this::normalBinding.isInitialized) normalBinding.f else null
    }

    override fun isEnablePendingTransition(): Boolean {
        return true
    }

    /**
     * The root layout must be set before the chosen stub is inflated, since inflating replaces the
     * stub inside that root; a view stub can be inflated only once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogBinding = SubsLayoutDialogSubscribeResultBinding.a(layoutInflater)
        setContentView(dialogBinding.root)
        // Only statusLogin gets the wide layout; every other status, including null, uses the
        // normal layout.
        when(resultStatus){
            ResultStatus.STATUS.statusLogin -> {
                wideBinding = SubsLayoutStubSubscribeResultWideBinding.a(dialogBinding.d.inflate())
                setupWideView()
            }
            else -> {
                normalBinding = SubsLayoutStubSubscribeResultNormalBinding.a(dialogBinding.c.inflate())
                setupNormalView()
            }
        }
    }

    /**
     * Exposure is reported after the base show, once per call, so showing the same dialog twice
     * logs two exposures.
     */
    override fun show() {
        super.show()
        reportExposure()
    }

    /**
     * Builds the normal layout for every status except statusLogin; the status picks icon, title
     * and button text, and which parts are shown.
     */
    private fun setupNormalView(){
        ShapeBuilder.create()
            .radius(60f)
            .solid(R.color.subs_white)
            .build(normalBinding.l)

        // The feedback link closes this dialog before opening SubscribeFeedback with the same
        // context, so the two are never both shown by this code.
        BBSpannableStringHelp.create(normalBinding.j)
            .append(mContext.resources.getString(R.string.subs_user_feedback))
            .setClickSpan({
                reportAction(SubscribeActionType.FEEDBACK)//打开用户反馈页面
                BBSoundUtil.get().playClickSound()
                this@SubscribeResultDialog.dismiss()
                SubscribeFeedback(mContext).show()
            }, true, R.color.subs_text_underline, 0, 3)
            .build(true)

        // The message string is applied only in the failure and restore branches; in the
        // success-styled branches any message is ignored.
        when(resultStatus){
            ResultStatus.STATUS.statusSuccess -> {//商品支付成功
                normalBinding.c.setImageResource(R.drawable.subs_ic_dialog_success)
                normalBinding.d.visibility = View.VISIBLE
                normalBinding.h.text = context.resources.getString(R.string.subs_dialog_confirm)
                normalBinding.i.visibility = View.GONE
                normalBinding.k.setText(R.string.subs_purchase_successfully)
                normalBinding.j.visibility = View.GONE
                normalBinding.b.visibility = View.GONE//未展示按键
            }
            ResultStatus.STATUS.statusRestoreFail -> {//商品支付失败
                normalBinding.i.visibility = View.GONE
                normalBinding.c.setImageResource(R.drawable.subs_ic_dialog_fail)
                normalBinding.d.visibility = View.GONE
                normalBinding.k.setText(R.string.subs_purchase_failed)
                normalBinding.j.visibility = View.GONE
                normalBinding.b.visibility = View.VISIBLE
                normalBinding.h.text = context.resources.getString(R.string.subs_retry)
                // A null message skips the block and an empty one fails the check, so for "" the
                // custom text stays as the branch left it; for "Card declined" it is set and made
                // visible.
                message?.run {
                    if(!isNullOrEmpty()){//自定义错误文本内容
                        normalBinding.i.text = this
                        normalBinding.i.visibility = View.VISIBLE
                    }
                }
            }
            ResultStatus.STATUS.statusFail -> {//商品支付失败
                normalBinding.i.visibility = View.GONE
                normalBinding.c.setImageResource(R.drawable.subs_ic_dialog_fail)
                normalBinding.d.visibility = View.GONE
                normalBinding.k.setText(R.string.subs_google_error)
                normalBinding.j.visibility = View.GONE
                normalBinding.b.visibility = View.VISIBLE
                normalBinding.h.text = context.resources.getString(R.string.subs_retry)

                message?.run {
                    if(!isNullOrEmpty()){//自定义错误文本内容
                        normalBinding.i.text = this
                        normalBinding.i.visibility = View.VISIBLE
                    }
                }
            }
            ResultStatus.STATUS.statusRestored -> {//商品已经支付/恢复
                normalBinding.c.setImageResource(R.drawable.subs_ic_dialog_success)
                normalBinding.d.visibility = View.VISIBLE
                normalBinding.h.text = context.resources.getString(R.string.subs_dialog_confirm)
                normalBinding.i.visibility = View.GONE
                normalBinding.k.setText(R.string.subs_restored_success)
                normalBinding.j.visibility = View.GONE
                normalBinding.b.visibility = View.GONE//未展示按键
            }
            ResultStatus.STATUS.statusPurchased -> {//没有哪个已经支付的商品
                normalBinding.c.setImageResource(R.drawable.subs_ic_dialog_restore_fail)
                normalBinding.d.visibility = View.GONE
                normalBinding.h.text = context.resources.getString(R.string.subs_dialog_confirm)
                normalBinding.j.visibility = View.VISIBLE
                normalBinding.k.setText(R.string.subs_restored_fail)
                normalBinding.b.visibility = View.GONE//未展示按键
                message?.run {
                    if(!isNullOrEmpty()){//自定义错误文本内容
                        normalBinding.i.text = this
                        normalBinding.i.visibility = View.VISIBLE
                    }
                }
            }
            ResultStatus.STATUS.statusRestoreFailed -> {//商品支付恢复失败
                normalBinding.c.setImageResource(R.drawable.subs_ic_dialog_restore_fail)
                normalBinding.d.visibility = View.GONE
                normalBinding.h.text = context.resources.getString(R.string.subs_dialog_confirm)
                normalBinding.j.visibility = View.GONE
                normalBinding.k.setText(R.string.subs_google_error)
                normalBinding.b.visibility = View.GONE
                message?.run {
                    if(!isNullOrEmpty()){//自定义错误文本内容
                        normalBinding.i.text = this
                        normalBinding.i.visibility = View.VISIBLE
                    }
                }
            }
            ResultStatus.STATUS.statusNetworkError -> {
                normalBinding.i.visibility = View.GONE
                normalBinding.c.setImageResource(R.drawable.subs_ic_dialog_fail)
                normalBinding.d.visibility = View.GONE
                normalBinding.h.text = context.resources.getString(R.string.subs_dialog_confirm)
                normalBinding.k.setText(R.string.subs_purchase_failed)
                normalBinding.j.visibility = View.GONE
                normalBinding.b.visibility = View.GONE
                message?.run {
                    if(!isNullOrEmpty()){//自定义错误文本内容
                        normalBinding.i.text = this
                        normalBinding.i.visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                normalBinding.c.setImageResource(R.drawable.subs_ic_dialog_success)
                normalBinding.d.visibility = View.VISIBLE
                normalBinding.h.text = context.resources.getString(R.string.subs_dialog_confirm)
                normalBinding.i.visibility = View.GONE
                normalBinding.k.setText(R.string.subs_purchase_successfully)
                normalBinding.b.visibility = View.GONE//未展示按键
            }
        }

        // Only the normal layout wires the blank-area handler; in the wide layout the root's view
        // gets no click listener here.
        dialogBinding.b.setOnClickListener(::onBlankClicked)
        // A listener that does nothing makes the view clickable, so taps on it are consumed there
        // instead of being passed on.
        normalBinding.g.setOnClickListener(::noOpClickFirst)
        normalBinding.b.setOnClickListener(::onCloseClicked)
        BBAnimatorUtil.setClickScaleAndSound(normalBinding.e)
        normalBinding.e.setOnClickListener(::onRetryClicked)
    }

    /**
     * Reached only when resultStatus is statusLogin, since onCreate inflates the wide stub for
     * that code alone.
     */
    private fun setupWideView(){
        ShapeBuilder.create()
            .radius(60f)
            .solid(R.color.subs_white)
            .build(wideBinding.k)

        BBSpannableStringHelp.create(wideBinding.i)
            .append(mContext.resources.getString(R.string.subs_next_time))
            .setClickSpan({
                reportAction(SubscribeActionType.NEXT_TIME)//下次再说
                BBSoundUtil.get().playClickSound()
                this@SubscribeResultDialog.dismiss()
            }, true, R.color.subs_text_underline, 0, 3)
            .build(true)

        // The login branch shows a login button label and an extra line of text; the next-time
        // link lets the user close without logging in.
        when(resultStatus){
            ResultStatus.STATUS.statusLogin -> {
                wideBinding.b.setImageResource(R.drawable.subs_ic_dialog_success)
                wideBinding.c.visibility = View.VISIBLE
                wideBinding.g.text = context.resources.getString(R.string.subs_login)
                wideBinding.h.visibility = View.VISIBLE
                wideBinding.h.setText(R.string.subs_login_to_shared)
                wideBinding.j.setText(R.string.subs_purchase_successfully)
                wideBinding.i.visibility = View.VISIBLE
            }
            else -> {
                wideBinding.b.setImageResource(R.drawable.subs_ic_dialog_success)
                wideBinding.c.visibility = View.VISIBLE
                wideBinding.g.text = context.resources.getString(R.string.subs_dialog_confirm)
                wideBinding.h.visibility = View.GONE
                wideBinding.j.setText(R.string.subs_purchase_successfully)
            }
        }

        wideBinding.f.setOnClickListener(::noOpClickSecond)
        BBAnimatorUtil.setClickScaleAndSound(wideBinding.d)
        wideBinding.d.setOnClickListener(::onLoginClicked)
    }

    /**
     * Can be called before or after show; the stored listener is read at click time, so the latest
     * one set is used.
     */
    fun setActionListener(listener: View.OnClickListener?){
        clickListener = listener
    }

    /**
     * Only five statuses send an event; statusFail, statusRestoreFailed, statusNetworkError and
     * unknown codes report nothing. Success and statusRestoreFail go to purchase results (true and
     * false), statusRestored and statusPurchased to restore results (true and false), and
     * statusLogin to the login report.
     */
    private fun reportAction(type:SubscribeActionType){
        when(resultStatus){
            ResultStatus.STATUS.statusSuccess -> {
                SubscribeAnalysis.reportPurchaseResult(true, SubscribeEventType.CLICK, type)
            }
            ResultStatus.STATUS.statusLogin -> {
                SubscribeAnalysis.reportLogin(SubscribeEventType.CLICK, type)
            }
            ResultStatus.STATUS.statusRestoreFail -> {
                SubscribeAnalysis.reportPurchaseResult(false, SubscribeEventType.CLICK, type)
            }
            ResultStatus.STATUS.statusRestored -> {
                SubscribeAnalysis.reportRestoreResult(true, SubscribeEventType.CLICK, type)
            }
            ResultStatus.STATUS.statusPurchased -> {
                SubscribeAnalysis.reportRestoreResult(false, SubscribeEventType.CLICK, type)
            }
        }
    }

    /**
     * Uses the same status-to-report mapping as reportAction, but with the exposure event type and
     * no action type.
     */
    private fun reportExposure(){
        when(resultStatus){
            ResultStatus.STATUS.statusSuccess -> {
                SubscribeAnalysis.reportPurchaseResult(true, SubscribeEventType.EXPOSURE)
            }
            ResultStatus.STATUS.statusLogin -> {
                SubscribeAnalysis.reportLogin(SubscribeEventType.EXPOSURE)
            }
            ResultStatus.STATUS.statusRestoreFail -> {
                SubscribeAnalysis.reportPurchaseResult(false, SubscribeEventType.EXPOSURE)
            }
            ResultStatus.STATUS.statusRestored -> {
                SubscribeAnalysis.reportRestoreResult(true, SubscribeEventType.EXPOSURE)
            }
            ResultStatus.STATUS.statusPurchased -> {
                SubscribeAnalysis.reportRestoreResult(false, SubscribeEventType.EXPOSURE)
            }
        }
    }

    /**
     * Empty on purpose; see where it is registered.
     */
    private fun noOpClickFirst(view:View){
    }

    private fun noOpClickSecond(view:View){
    }

    /**
     * The fast-click check runs first, so a rapid second tap neither reports nor dismisses again.
     */
    private fun onCloseClicked(view:View){
        if (ClickUtil.isFastClick()) return
        reportAction(SubscribeActionType.CLOSE)
        BBSoundUtil.get().playClickSound()
        this.dismiss()
    }

    /**
     * Same guard and report as closing, but with the BLANK action and no click sound.
     */
    private fun onBlankClicked(view: View) {
        if (ClickUtil.isFastClick()) return
        reportAction(SubscribeActionType.BLANK)
        this.dismiss()
    }

    /**
     * Shared by the normal layout's main button for every status; the action type depends on the
     * status, not on the button text.
     */
    private fun onRetryClicked(view:View){
        if (ClickUtil.isFastClick()) return
        val type = when(resultStatus){
            ResultStatus.STATUS.statusRestoreFail -> {
                SubscribeActionType.RETRY
            }
            ResultStatus.STATUS.statusFail -> {
                SubscribeActionType.RETRY
            }
            else -> {
                SubscribeActionType.OK
            }
        }
        // Report and dismiss happen before the listener runs, so a listener that opens a new
        // purchase flow starts after this dialog is closed; for statusFail the report is sent but
        // no event results because reportAction has no branch for it.
        reportAction(type)
        this@SubscribeResultDialog.dismiss()
        clickListener?.onClick(view)
    }

    /**
     * Bound only in the wide layout; with statusLogin it reports LOGIN, then dismisses and passes
     * the view to the action listener like the retry handler.
     */
    private fun onLoginClicked(view:View){
        if (ClickUtil.isFastClick()) return
        val type = when(resultStatus){
            ResultStatus.STATUS.statusLogin -> {
                SubscribeActionType.LOGIN
            }
            else -> {
                SubscribeActionType.OK
            }
        }
        reportAction(type)
        this@SubscribeResultDialog.dismiss()
        clickListener?.onClick(view)
    }
}
