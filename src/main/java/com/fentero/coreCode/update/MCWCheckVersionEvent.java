package com.fentero.coreCode.update;

import com.project.busEvent.BaseEvent;

//供EventBus回调处理的版本检测事件
public class MCWCheckVersionEvent extends BaseEvent{
}
