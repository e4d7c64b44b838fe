package com.fentero.coreCode.module.order.event;

import com.project.busEvent.BaseEvent;

/**
 * 订单操作 门店开货柜
 */
public class MCWStaffOpenCabinetEvent extends BaseEvent {
}
