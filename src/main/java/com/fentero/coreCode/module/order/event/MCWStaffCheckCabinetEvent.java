package com.fentero.coreCode.module.order.event;

import com.project.busEvent.BaseEvent;

/**
 * 订单操作 门店查看货柜
 */
public class MCWStaffCheckCabinetEvent extends BaseEvent {
}
