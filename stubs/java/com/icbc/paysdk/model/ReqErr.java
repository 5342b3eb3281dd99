/*
 * Stand-in for the ICBC pay SDK (com.icbc.paysdk), a billing service that is not rebuilt: every pay request is
 * answered unpaid (an error to the handler), unless a test's own call set a paid answer (setAnswerForTest).
 */
package com.icbc.paysdk.model;

public class ReqErr {
    private final String errorMsg;

    public ReqErr(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "ReqErr{errorMsg=" + errorMsg + "}";
    }
}
