/*
 * Runnable that runs a static step on the player, then, depending on d(player), also calls a() and
 * releases two permits instead of one.
 */
package com.unity3d.player;

import java.util.concurrent.Semaphore;

final class UnityPlayerClosure27 implements Runnable {
   final UnityPlayer player;
   final Semaphore condition;

   UnityPlayerClosure27(UnityPlayer player, Semaphore condition) {
      this.player = player;
      this.condition = condition;
   }

   public final void run() {
      UnityPlayer.c(this.player);
      // Both branches release at least one permit, so a thread waiting for a single permit is
      // never left blocked.
      if(UnityPlayer.d(this.player)) {
         this.player.a();
         this.condition.release(2);
      } else {
         this.condition.release();
      }

   }
}
