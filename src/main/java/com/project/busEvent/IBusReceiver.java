/*
 * Supplies the event object to post once a request finishes, optionally chosen by tag.
 */
package com.project.busEvent;

/**
 * 事件接收者：提供请求完成后要投递的事件。
 */
public interface IBusReceiver {
    BaseEvent getBaseEvent();

    BaseEvent getBaseEvent(String tag);
}
