/*
 * Stand-in for the ICBC pay SDK (com.icbc.paysdk), a billing service that is not rebuilt: every pay request is
 * answered unpaid (an error to the handler), unless a test's own call set a paid answer (setAnswerForTest).
 */
package com.icbc.paysdk;

import android.app.Activity;

import com.icbc.paysdk.model.PayReq;
import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;

public final class ICBCAPI {

    private static final ICBCAPI INSTANCE = new ICBCAPI();

    private IPayEventHandler handler;
    private PayResp answerForTest;

    private ICBCAPI() {
    }

    public static ICBCAPI getInstance() {
        return INSTANCE;
    }

    /** Where the answers of pay requests go. */
    public void setPayEventHandler(IPayEventHandler handler) {
        this.handler = handler;
    }

    /** Only a test's own call: the answer that the next requests get instead of "unpaid"; null restores it. */
    public void setAnswerForTest(PayResp answer) {
        this.answerForTest = answer;
    }

    public void sendReq(Activity activity, PayReq req) {
        if (handler == null) {
            return;
        }
        if (answerForTest != null) {
            handler.onResp(answerForTest);
        } else {
            handler.onErr(new ReqErr("unpaid: " + req.getInterfaceName()));
        }
    }
}
