package com.fentero.coreCode.module.order.event;

import com.project.busEvent.BaseEvent;

/**
 * 批量派单
 */
public class MCWSpreadOrderEvent extends BaseEvent {
}
