/*
 * Stand-in for Unity's player (a host; its classes are not served here and no engine is rebuilt):
 * com.unity3d.player.UnityPlayer with UnitySendMessage, which hands each message to the game side of the
 * run by printing it to System.out, and the members the UnityPlayerClosure* files reach (engine calls that
 * do nothing here).
 */
package com.unity3d.player;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("[Unity] UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    }

    static void a(UnityPlayer player, int autoReportFPSTickCount, int maxGLESVersion) {
    }

    void a() {
    }

    static void c(UnityPlayer player) {
    }

    static boolean d(UnityPlayer player) {
        return false;
    }

    static void e(UnityPlayer player) {
    }

    void nativeJoystickRemoved() {
    }

    void nativeMuteMasterAudio(boolean mute) {
    }
}
