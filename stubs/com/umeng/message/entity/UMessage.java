// Stand-in for the Umeng push library's message (com.umeng.message.entity.UMessage): the custom payload.
package com.umeng.message.entity;

public class UMessage {
    /**
     * The custom message's payload, as the server sent it.
     */
    public String custom;
}
