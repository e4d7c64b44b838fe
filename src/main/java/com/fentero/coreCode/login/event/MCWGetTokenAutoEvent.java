/*
 * Bus event carrying the reply to the token-based user-info request.
 */
package com.fentero.coreCode.login.event;

import com.project.busEvent.BaseEvent;

/**
 * 通过token自动登录的事件类
 *
 */
public class MCWGetTokenAutoEvent extends BaseEvent {
    public MCWGetTokenAutoEvent() {}
}
