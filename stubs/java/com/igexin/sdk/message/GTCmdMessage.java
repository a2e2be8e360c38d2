// Stand-in for Getui's com.igexin.sdk.message.GTCmdMessage (a command result from the Getui push service;
// Getui, an outside push service, is not served).
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTCmdMessage implements Serializable {

    private int action;

    public GTCmdMessage() {
    }

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
