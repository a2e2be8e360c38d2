/*
 * Posted on EventBus by the dialog's clear button; receivers react to the event and ignore its
 * message.
 */
package cn.zalvito.shop.widget.hoverdialog;

public class LogEvent {
    private String message;

    public LogEvent(String message){
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
