/*
 * Pairs a state listener with the handler object its notifications are delivered on.
 */
package com.netease.nusdk.download;

public final class CallbackBinding {

    public CallbackBinding(StateListener l, Object h) {
        listener = l;
        handler = h;
    }

    StateListener listener;
    Object handler;
}
