/*
 * Stand-in for the Alibaba Cloud push SDK (not served by any registry): one pushed message.
 */
package com.alibaba.sdk.android.push;

public class CPushMessage {

    private final String content;

    public CPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
