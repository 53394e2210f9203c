/*
 * Runnable that tells the native side a joystick was removed, reaching the player through the
 * enclosing listener's outer instance.
 */
package com.unity3d.player;

final class UnityPlayerClosure19x1 implements Runnable {
   final UnityPlayer$19 outer;

   UnityPlayerClosure19x1(UnityPlayer$19 outer) {
      this.outer = outer;
   }

   public final void run() {
      this.outer.this$0.nativeJoystickRemoved();
   }
}
