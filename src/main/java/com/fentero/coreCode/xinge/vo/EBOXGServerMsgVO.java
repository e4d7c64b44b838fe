/*
 * Serializable push payload holding two int fields, t and bid, exposed through plain getters and
 * setters, plus integer codes for message kinds. Nothing in the class checks a stored value
 * against those codes.
 */
package com.fentero.coreCode.xinge.vo;

import java.io.Serializable;

/**
 * 信鸽推送的服务器消息
 */

public class EBOXGServerMsgVO implements Serializable {
    /**
     * An explicit ID keeps Java deserialization working across compatible edits to the class.
     */
    private static final long serialVersionUID = 1L;
    private int t;
    private int bid;

    public static final int TYPE_IM = 100;//普通的im消息
    public static final int TYPE_DING_DAN_XIU_GAI = 201;//订单修改
    public static final int TYPE_XING_CHENG_KAI_SHI = 202;//行程开始
    public static final int TYPE_XING_CHENG_JIE_SHU = 203;//行程结束
    public static final int TYPE_TUI_KUAN_CHENG_GONG = 204;//退款成功
    public static final int TYPE_TUI_KUAN_SHI_BAI = 205;//退款失败

    public EBOXGServerMsgVO(){}

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }
}
