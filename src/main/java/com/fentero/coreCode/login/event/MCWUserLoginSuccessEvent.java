/*
 * Bus event posted after a login handler has stored the user and token.
 */
package com.fentero.coreCode.login.event;

import com.project.busEvent.BaseEvent;

/**
 * 登录成功后的事件
 *
 */
public class MCWUserLoginSuccessEvent extends BaseEvent {
    public MCWUserLoginSuccessEvent() {}
}
