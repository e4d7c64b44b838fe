package com.fentero.coreCode.module.order.event;

import com.project.busEvent.BaseEvent;

/**
 * 获取订单信息
 */
public class MCWOrderInfoEvent extends BaseEvent {
}
