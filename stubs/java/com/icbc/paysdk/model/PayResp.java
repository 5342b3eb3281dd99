/*
 * Stand-in for the ICBC pay SDK (com.icbc.paysdk), a billing service that is not rebuilt: every pay request is
 * answered unpaid (an error to the handler), unless a test's own call set a paid answer (setAnswerForTest).
 */
package com.icbc.paysdk.model;

public class PayResp {
    private final String tranCode;

    public PayResp(String tranCode) {
        this.tranCode = tranCode;
    }

    @Override
    public String toString() {
        return "PayResp{tranCode=" + tranCode + "}";
    }
}
