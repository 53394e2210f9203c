package com.netease.nusdk.download;

public final class CallbackBinding {

    public CallbackBinding(StateListener l, Object h) {
        listener = l;
        payload = h;
    }

    StateListener listener;
    Object payload;
}
