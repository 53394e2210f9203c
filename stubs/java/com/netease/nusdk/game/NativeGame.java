/*
 * Game side of a run (a test, the example) that plays a native game: not part of the SDK. load() loads the
 * stand-in game library libnusdkgame.so (stubs/c/nusdkgame.c), which implements NENativeAdapter's natives;
 * it must be loaded before NENativeAdapter.init, through the same ClassLoader as NENativeAdapter.
 * received() returns what the library received, one line per call in call order, each ended by '\n'.
 */
package com.netease.nusdk.game;

public class NativeGame {

    public static void load() {
        System.loadLibrary("nusdkgame");
    }

    public static native String received();
}
