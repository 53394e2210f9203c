/*
 * Runnable that calls the player's a() and then releases one semaphore permit, so a thread waiting
 * on it can continue.
 */
package com.unity3d.player;

import java.util.concurrent.Semaphore;

final class UnityPlayerClosure26 implements Runnable {
   final UnityPlayer player;
   final Semaphore condition;

   UnityPlayerClosure26(UnityPlayer player, Semaphore condition) {
      this.player = player;
      this.condition = condition;
   }

   public final void run() {
      this.player.a();
      // The permit is released only after a() returns.
      this.condition.release();
   }
}
