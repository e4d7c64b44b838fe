package com.fentero.coreCode.module.login.event;

import com.project.busEvent.BaseEvent;

/**
 * 获取验证码，验证码返回事件
 */
public class MCWCaptchasTokenEvent extends BaseEvent {}
