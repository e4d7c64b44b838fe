/*
 * Serializable value object carrying an activityID int and a paramObject string in public fields.
 */
package com.fentero.coreCode.xinge.vo;

import java.io.Serializable;

public class EBOXGNotificationParamsVO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int activityID;
    public String paramObject;
}
