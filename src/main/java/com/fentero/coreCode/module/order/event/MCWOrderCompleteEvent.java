package com.fentero.coreCode.module.order.event;

import com.project.busEvent.BaseEvent;

/**
 * 订单完成
 */
public class MCWOrderCompleteEvent extends BaseEvent {
}
