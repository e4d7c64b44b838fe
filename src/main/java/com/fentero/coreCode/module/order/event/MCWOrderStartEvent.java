package com.fentero.coreCode.module.order.event;

import com.project.busEvent.BaseEvent;

/**
 * 订单开始
 */
public class MCWOrderStartEvent extends BaseEvent {
}
