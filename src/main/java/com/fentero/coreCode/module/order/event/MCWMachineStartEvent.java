package com.fentero.coreCode.module.order.event;

import com.project.busEvent.BaseEvent;

/**
 * 启动设备
 */
public class MCWMachineStartEvent extends BaseEvent{
}
