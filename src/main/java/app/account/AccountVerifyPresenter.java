/*
 * Drives an account-verification screen. It reports to a ProgressToastView the outcome of sending
 * a verification code and of checking a code. It also runs account check and account lookup calls
 * on a background RxThread. The two Action1 callbacks read server result codes and share
 * mFailCount, which counts wrong-code answers and is cleared whenever a code is sent successfully.
 * The background tasks do not touch the view; they post their result to the caller's Handler as a
 * message whose what value is 1.
 */
package app.account;

import android.content.Context;
import android.os.Handler;

import app.contract.ProgressToastView;
import app.provider3.ProviderHub;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.base.mvp.model.EmptyModel;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.nosaas.base.BaseResponse;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.JsonUtil;

import rx.functions.Action1;

public class AccountVerifyPresenter
{
    /**
     * Wrong-code answers since the last successful send; mValidAccountSendSuccess compares it
     * against 5.
     */
    private int mFailCount = 0;
    private RxThread thread;
    private ProgressToastView view;

    public AccountVerifyPresenter(Context context, ProgressToastView view)
    {
        thread = new RxThread();
        new EmptyModel();
        this.view = view;
    }

    /**
     * Handles the JSON reply to a send-code request. A reply that cannot be parsed and a reply
     * with a non-success result show the same send-failed toast. Only success resets the failure
     * count and starts the view's countdown.
     */
    private Action1<String> mGetValidAccountSendSuccess = new Action1<String>()
    {
        @Override
        public void call(String msg)
        {
            // The dialog is hidden before any branch, so it is dismissed even when parsing yields
            // null.
            view.hideProgressDialog();
            BaseResponse response = JsonUtil.getResponseFromJson(msg, BaseResponse.class);
            if (response == null)
            {
                view.showToastInfo(R.string.mobile_common_bec_user_valid_send_failed, 0);
            } else
            {
                // 20000 is the success result code
                if (response.getResult() != 20000)
                {
                    view.showToastInfo(R.string.mobile_common_bec_user_valid_send_failed, 0);
                } else
                {
                    // The server's Time value is only logged here; the countdown below starts from
                    // a fixed 60.
                    int countDown = JsonUtil.parseJSONToInt(msg, "Time");
                    LogHelper.d("blue", "get count down : " + countDown, null);
                    mFailCount = 0;
                    view.showToastInfo(com.mm.android.mobilecommon.R.string.user_verify_valid_code_valid_code_sent, 20000);
                    view.startCountDown(60);
                }
            }
        }
    };
    /**
     * Handles the integer result of submitting a verification code and picks the toast from it.
     */
    private Action1<Integer> mValidAccountSendSuccess = new Action1<Integer>()
    {
        @Override
        public void call(Integer msg)
        {
            view.hideProgressDialog();
            if (msg == 20000)
            {
                view.showLoading();
            } else if (msg == 40220)
            {
                // wrong verification code
                ++mFailCount;
                // The counter starts at 0, so the first four wrong codes show the plain error
                // message and the fifth and later show the limit message, until a successful send
                // resets it.
                if (mFailCount >= 5)
                {
                    view.showToastInfo(R.string.mobile_common_bec_user_valid_is_limit, 0);
                } else
                {
                    view.showToastInfo(R.string.mobile_common_bec_user_valid_error, 0);
                }
            } else if (msg == 40219)
            {
                // verification code expired
                view.showToastInfo(R.string.mobile_common_bec_user_valid_is_expired, 0);
            } else
            {
                // Any code other than the three handled ones falls through to a generic
                // connection-failed toast.
                view.showToastInfo(com.mm.android.mobilecommon.R.string.common_connect_failed, 0);
            }
        }
    };

    /**
     * Runs the account check off the caller's thread. Both this method and fetchAccountInfo post
     * with what 1: here the message object is a Boolean, there it is a String.
     */
    public void checkAccount(final UniAccountUniversalInfo info, Handler handler)
    {
        BaseRxOnSubscribe checkTask = new BaseRxOnSubscribe(handler)
        {
            @Override
            public void doTask() throws BusinessException
            {
                boolean sendResult = ((ProviderHub) null).getSaasProvider().checkAccount(info, 10000);
                // With a null handler the task still runs, but its result goes nowhere.
                if (handler != null)
                {
                    handler.obtainMessage(1, sendResult).sendToTarget();
                }
            }
        };
        thread.createThread(checkTask);
    }

    /**
     * Same pattern as checkAccount, except that the posted object is the String returned by
     * queryAccount.
     */
    public void fetchAccountInfo(final UniAccountUniversalInfo info, Handler handler)
    {
        BaseRxOnSubscribe fetchTask = new BaseRxOnSubscribe(handler)
        {
            @Override
            public void doTask() throws BusinessException
            {
                String sendResult = ((ProviderHub) null).getSaasProvider().queryAccount(info, 10000);
                if (handler != null)
                {
                    handler.obtainMessage(1, sendResult).sendToTarget();
                }
            }
        };
        thread.createThread(fetchTask);
    }
}
