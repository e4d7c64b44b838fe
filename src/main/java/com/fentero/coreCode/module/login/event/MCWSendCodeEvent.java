/*
 * Bus event with no fields; its type alone carries the meaning.
 */
package com.fentero.coreCode.module.login.event;

import com.project.busEvent.BaseEvent;

/**
 * 验证码登录对象
 */
public class MCWSendCodeEvent extends BaseEvent {
    public MCWSendCodeEvent(){}
}
