/*
 * Stand-in for the ICBC pay SDK (com.icbc.paysdk), a billing service that is not rebuilt: every pay request is
 * answered unpaid (an error to the handler), unless a test's own call set a paid answer (setAnswerForTest).
 */
package com.icbc.paysdk.model;

public class PayReq {
    private String interfaceName;
    private String interfaceVersion;
    private String merCert;
    private String merSignMsg;
    private String tranData;

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setInterfaceVersion(String interfaceVersion) {
        this.interfaceVersion = interfaceVersion;
    }

    public void setMerCert(String merCert) {
        this.merCert = merCert;
    }

    public void setMerSignMsg(String merSignMsg) {
        this.merSignMsg = merSignMsg;
    }

    public void setTranData(String tranData) {
        this.tranData = tranData;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public String getTranData() {
        return tranData;
    }
}
