/*
 * An EventBus message with final fields. The bundle may be null and is handed on as it is;
 * BaseActivity passes it straight to onMessageReceived.
 */
package cn.tormezo.ticket.helper;

import android.os.Bundle;

/**
 * An EventBus message: a sign that names it and an optional bundle.
 */
public class EventMessage {

    private final String sign;
    private final Bundle bundle;

    public EventMessage(String sign, Bundle bundle) {
        this.sign = sign;
        this.bundle = bundle;
    }

    public String getSign() {
        return sign;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
