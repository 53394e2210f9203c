/*
 * Runnable that sets the native master-audio mute to the flag captured when it was built.
 */
package com.unity3d.player;

final class UnityPlayerClosure29 implements Runnable {
   final UnityPlayer player;
   final boolean mute;

   UnityPlayerClosure29(UnityPlayer player, boolean mute) {
      this.player = player;
      this.mute = mute;
   }

   public final void run() {
      this.player.nativeMuteMasterAudio(this.mute);
   }
}
