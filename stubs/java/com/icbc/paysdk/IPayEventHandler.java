/*
 * Stand-in for the ICBC pay SDK (com.icbc.paysdk), a billing service that is not rebuilt: every pay request is
 * answered unpaid (an error to the handler), unless a test's own call set a paid answer (setAnswerForTest).
 */
package com.icbc.paysdk;

import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;

public interface IPayEventHandler {
    void onErr(ReqErr reqErr);

    void onResp(PayResp payResp);
}
