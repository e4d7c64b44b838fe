package com.fentero.coreCode.module.order.event;

import com.project.busEvent.BaseEvent;

/**
 * 获取启动设备列表
 */
public class MCWStartDeviceEvent extends BaseEvent {
}
