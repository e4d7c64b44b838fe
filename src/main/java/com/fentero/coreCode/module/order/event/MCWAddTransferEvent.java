package com.fentero.coreCode.module.order.event;

import com.project.busEvent.BaseEvent;

/**
 * 一单多传
 */
public class MCWAddTransferEvent extends BaseEvent {
}
