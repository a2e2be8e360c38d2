// Stand-in for Getui's com.igexin.sdk.message.GTTransmitMessage (a pass-through payload from the Getui push
// service; Getui, an outside push service, is not served).
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTPushMessage {

    private byte[] payload;

    public GTTransmitMessage() {
    }

    public GTTransmitMessage(String taskId, String messageId, byte[] payload) {
        super(taskId, messageId);
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
