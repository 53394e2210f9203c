/*
 * Runnable that invokes the static UnityPlayer.e on its captured player when run.
 */
package com.unity3d.player;

final class UnityPlayerClosure28 implements Runnable {
   final UnityPlayer player;

   UnityPlayerClosure28(UnityPlayer player) {
      this.player = player;
   }

   public final void run() {
      UnityPlayer.e(this.player);
   }
}
