/*
 * Stand-in for Unity's player (a host): its listener class UnityPlayer$19, of which UnityPlayerClosure19x1
 * reaches only the player it belongs to.
 */
package com.unity3d.player;

final class UnityPlayer$19 {
    UnityPlayer this$0;
}
