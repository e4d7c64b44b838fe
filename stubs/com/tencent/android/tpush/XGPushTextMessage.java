// Stand-in for the Xinge push SDK text message (com.tencent.android.tpush.XGPushTextMessage).
package com.tencent.android.tpush;

/**
 * Holds a push message's title, content and custom content, fixed at construction.
 */
public class XGPushTextMessage {
    private String title;
    private String content;
    private String customContent;

    XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** 自定义内容（JSON 文本） */
    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
