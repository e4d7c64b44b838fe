/*
 * Bus event carrying the reply to a password or SMS login request.
 */
package com.fentero.coreCode.login.event;

import com.project.busEvent.BaseEvent;

/**
 * 通过手机号码登录的事件类
 */
public class MCWLoginEvent extends BaseEvent {
    public MCWLoginEvent() {}
}
