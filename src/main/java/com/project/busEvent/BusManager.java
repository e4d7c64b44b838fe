/*
 * Thin static wrapper over the default EventBus. The isRegistered checks make register and
 * unregister safe to repeat, so registering twice or unregistering a receiver that was never
 * registered raises nothing.
 */
package com.project.busEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 封装：重复注册、注销未注册的接收者都不做任何事。
 */
public class BusManager {

    public static void register(IBusReceiver receiver) {
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(receiver)) {
            bus.register(receiver);
        }
    }

    public static void unregister(IBusReceiver receiver) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(receiver)) {
            bus.unregister(receiver);
        }
    }

    public static void post(BaseEvent event) {
        EventBus.getDefault().post(event);
    }
}
