/*
 * Stand-in for cocos2d-x's Lua bridge org.cocos2dx.lib.Cocos2dxLuaJavaBridge (a host; not served here).
 * NELuaAdaper finds it by reflection through the Activity's ClassLoader. What the Lua side would receive is
 * printed to System.out and kept, one line per call, in `received`, so a run can read it back:
 * "callLuaFunctionWithString(<func>, <value>)" and "releaseLuaFunction(<func>)".
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {

    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        receive("callLuaFunctionWithString(" + luaFunctionId + ", " + value + ")");
    }

    public static void releaseLuaFunction(int luaFunctionId) {
        receive("releaseLuaFunction(" + luaFunctionId + ")");
    }

    private static void receive(String line) {
        received.add(line);
        System.out.println("[Lua] " + line);
    }
}
