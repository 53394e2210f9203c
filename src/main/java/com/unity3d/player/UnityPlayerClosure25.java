/*
 * Runnable that captures two int settings at construction and later passes them unchanged, in the
 * same order, to the static UnityPlayer.a helper.
 */
package com.unity3d.player;

final class UnityPlayerClosure25 implements Runnable {
   final UnityPlayer player;
   final int autoReportFPSTickCount;
   final int maxGLESVersion;

   UnityPlayerClosure25(UnityPlayer player, int autoReportFPSTickCount, int maxGLESVersion) {
      this.player = player;
      this.autoReportFPSTickCount = autoReportFPSTickCount;
      this.maxGLESVersion = maxGLESVersion;
   }

   public final void run() {
      UnityPlayer.a(this.player, this.autoReportFPSTickCount, this.maxGLESVersion);
   }
}
