/*
 * Carries one request result through EventBus: the parsed data, the request package mark, the
 * status and the msg. Only target can be read back through this class; the other fields are set
 * before posting.
 */
package com.project.busEvent;

/**
 * EventBus 事件基类：请求回调填入解析结果后投递，按具体子类型分发。
 */
public class BaseEvent {
    private Object target;// 解析后的返回数据
    private String packageMark;// 请求包标识
    private int status;
    private String msg;

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public void setPackageMark(String packageMark) {
        this.packageMark = packageMark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
