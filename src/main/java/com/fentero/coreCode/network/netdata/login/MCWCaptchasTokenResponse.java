/*
 * Response carrying a msgToken string on top of what MCWBaseResponseModel holds; it reads as ""
 * until setMsgToken stores a value.
 */
package com.fentero.coreCode.network.netdata.login;

import com.fentero.coreCode.network.response.MCWBaseResponseModel;

public class MCWCaptchasTokenResponse extends MCWBaseResponseModel {
    private String msgToken = "";

    public String getMsgToken() {
        return msgToken;
    }

    public void setMsgToken(String msgToken) {
        this.msgToken = msgToken;
    }
}
