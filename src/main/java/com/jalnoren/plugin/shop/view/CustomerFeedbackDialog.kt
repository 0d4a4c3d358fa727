/*
 * Shows a rounded feedback dialog where the user types a message of up to 300 characters plus
 * contact details, then sends them to the feedback service. onCreate inflates the binding, and
 * initShape styles the views and then calls initListener, so every later step relies on mBinding
 * already being set. Clicks go through onClick, which throttles repeats per view id before closing
 * the dialog or calling postFeedback. A successful post dismisses this dialog and opens
 * FeedbackSuccessDialog, while any failure leaves it open and shows a toast.
 */
package com.jalnoren.plugin.shop.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.jalnoren.plugin.shop.R
import com.jalnoren.plugin.shop.api.FeedbackApi
import com.jalnoren.plugin.shop.databinding.MemberDialogCustomerFeedbackBinding
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.NetUtil
import com.jalnoren.utils.ToastUtil
import com.ralbetec.jalnoren.autolayout.extensions.shape.ShapeBuilder
import com.ralbetec.jalnoren.baseservice.template.BaseDialog
import com.ralbetec.jalnoren.bbnetwork.BBListResponse
import com.ralbetec.jalnoren.bbnetwork.BBResponseObserver
import com.ralbetec.jalnoren.overseas.account.base.AccountManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import jonathanfinerty.once.Once
import okhttp3.RequestBody
import retrofit2.Response

/**
 * 用户反馈弹框
 */
class CustomerFeedbackDialog(context: Context) : BaseDialog(context, R.style.Dialog),
    View.OnClickListener {

    private lateinit var mBinding: MemberDialogCustomerFeedbackBinding
    /**
     * The same limit drives both the trimming in the text watcher and the counter label, for
     * example "12/300字".
     */
    private val maxLength = 300

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before initShape, because the shapes and listeners are all applied
        // to its views.
        mBinding = MemberDialogCustomerFeedbackBinding.inflate(layoutInflater)
        setContentView(mBinding.getRoot()) //设置页面布局
        initShape()
    }

    /**
     * The background and the input area get the same fill, a width-1 border and radius 20, and the
     * submit button gets a four-stop gradient running bottom to top with radius 53. Listeners are
     * attached only at the end, once the styling is done.
     */
    private fun initShape() {
        //背景
        var builder = ShapeBuilder
            .create()
            .solid(R.color.member_customer_feedback_bg)
            .stroke(1f, R.color.member_customer_feedback_border)
            .radius(20f)
        builder.build<ShapeBuilder>(mBinding.backgroundLayout)
        //输入框
        builder = ShapeBuilder
            .create()
            .solid(R.color.member_customer_feedback_bg)
            .stroke(1f, R.color.member_customer_feedback_border)
            .radius(20f)
        builder.build<ShapeBuilder>(mBinding.inputLayout)
        //按钮提交
        val colors = intArrayOf(
            Color.parseColor("#F7C575"),
            Color.parseColor("#F2BF6B"),
            Color.parseColor("#FFD086"),
            Color.parseColor("#FDDF96")
        )
        builder = ShapeBuilder
            .create()
            .gradient(GradientDrawable.Orientation.BOTTOM_TOP, colors, null)
            .radius(53f)
        builder.build<ShapeBuilder>(mBinding.submitButton)
        initListener()
    }

    private fun initListener() {
        mBinding.closeButton.setOnClickListener(this)
        mBinding.submitButton.setOnClickListener(this)
        //用户反馈输入框监听器
        mBinding.feedbackEdit.addTextChangedListener(object : TextWatcher {
            private var editStart = 0
            private var editEnd = 0
            // Set on every change in onTextChanged, so by the time afterTextChanged runs it holds
            // the text being checked against the limit.
            private var temp: CharSequence? = null

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                temp = s
            }

            override fun afterTextChanged(s: Editable) {

                // The counter shows the length as typed, before any trimming below.
                setCounterText(s.length)

                editStart = mBinding.feedbackEdit.getSelectionStart()
                editEnd = mBinding.feedbackEdit.getSelectionEnd()
                // When the text grows past the limit, the range from one before the selection
                // start to the selection end is removed, and the result is written back to the
                // field. Example: typing a 301st character at the end puts the cursor at 301, so
                // index 300 up to 301 is deleted and the text is back to 300 characters.
                if (temp!!.length > getMaxLength()) {
                    s.delete(editStart - 1, editEnd)
                    mBinding.feedbackEdit.setText(s)
                    mBinding.feedbackEdit.setSelection(editEnd)
                }
            }
        })
        // Starts the counter at "0/300字" before anything is typed.
        setCounterText(0)

    }

    private fun setCounterText(count: Int) {
        mBinding.countText.setText(count.toString() + "/" + maxLength + "字")
    }

    fun getMaxLength(): Int {
        return maxLength
    }

    /**
     * 提交用户反馈
     */
    private fun postFeedback() {
        // Only an empty message is refused, with a hint toast; text made only of spaces still goes
        // through.
        if (TextUtils.isEmpty(mBinding.feedbackEdit.getText().toString())) {
            ToastUtil.toastShort(context.getResources().getString(R.string.eshop_user_feedback_hint))
            return
        }
        // The form sends the account email under "tel", the app name, the contact field, and the
        // message under "discription". These keys are what the service receives, so renaming them
        // changes the request.
        val requestBody: RequestBody = NetUtil.createRequestBody()
            .addParameter("tel", AccountManager.getData().getEmail())
            .addParameter("app_name", ApkUtil.getAppName())
            .addParameter("contact", mBinding.contactEdit.getText().toString())
            .addParameter("discription", mBinding.feedbackEdit.getText().toString())
            .build()
        // The request runs on the io scheduler and results come back on the main thread, so
        // dismissing, showing the next dialog and toasts all happen on the UI thread.
        FeedbackApi.getService().postFeedback(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BBResponseObserver<BBListResponse<Any>>() {
                override fun onSuccess(response: BBListResponse<Any>) {
                    super.onSuccess(response)
                    // A response whose isSuccess is false still arrives in onSuccess. The server's
                    // message is shown if it has one; otherwise a generic failure text is shown.
                    if (response.isSuccess) {
                        dismiss()
                        FeedbackSuccessDialog(context).show()
                    } else {
                        //提交失败
                        if (!TextUtils.isEmpty(response.getResultMessage())) {
                            ToastUtil.showToastShort(response.getResultMessage())
                        } else {
                            ToastUtil.showToastShort("提交反馈失败")
                        }
                    }
                }

                // Transport or parsing errors land here and show the generic failure text; the
                // dialog stays open so the user can retry.
                override fun onFail(response: Response<BBListResponse<Any>>?, e: Throwable) {
                    super.onFail(response, e)
                    ToastUtil.showToastShort("提交反馈失败")
                }
            })
    }

    override fun onClick(v: View) {
        // Once keeps a record per view id, so a second click on the same button within 1000 ms is
        // dropped. The close and submit buttons are throttled separately.
        if (Once.beenDone(1000L, v.getId().toString())) {
            return
        } else {
            Once.markDone(v.getId().toString())
        }
        if (v == mBinding.closeButton) {
            // 关闭
            dismiss()
        } else if (v == mBinding.submitButton) {
            // 提交
            postFeedback()
        }
    }
}
