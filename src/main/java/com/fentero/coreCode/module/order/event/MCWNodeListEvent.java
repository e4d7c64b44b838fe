package com.fentero.coreCode.module.order.event;

import com.project.busEvent.BaseEvent;

/**
 * 获取节点列表
 */
public class MCWNodeListEvent extends BaseEvent {
}
