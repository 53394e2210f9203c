/*
 * Stand-in for Unity's player (a host): its view class ac, which UnityPlayerClosure24 extends; only the
 * constructor it calls. A plain View: nothing is drawn or read here.
 */
package com.unity3d.player;

import android.content.Context;
import android.view.View;

class ac extends View {

    ac(Context context, int arg1, boolean arg2, boolean arg3, boolean arg4, int arg5, int arg6, int arg7) {
        super(context);
    }
}
