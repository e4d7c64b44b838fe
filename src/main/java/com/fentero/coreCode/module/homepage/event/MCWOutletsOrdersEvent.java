/*
 * Adds nothing to BaseEvent; only its class tells it apart from other events.
 */
package com.fentero.coreCode.module.homepage.event;

import com.project.busEvent.BaseEvent;

public class MCWOutletsOrdersEvent extends BaseEvent {
}
