/*
 * Obtains one ICI lazily, first as a system service and otherwise by loading a class by name. It
 * forwards two lookups to that ICI and returns null when none is available.
 */
package com.netease.npsdk.utils;

import android.content.Context;

public class DesignHouseHelper {
    /**
     * Set before the lookup begins, so a failed lookup is never repeated and ici stays null.
     */
    public static boolean everTried;
    public static ICI ici;

    // Looks up the identity service once, falling back to the factory implementation class.
    public static void prepareICI(Context context) throws Error {
        if (!everTried) {
            everTried = true;
            ici = (ICI)context.getSystemService("sfici");
            if (ici == null) {
                try {
                    Class<? extends ICI> cls = (Class<? extends ICI>)Class.forName("com.sf.factory.ACI");
                    // Any Exception or Error from loading or instantiating the class is swallowed,
                    // leaving ici null.
                    ici = cls.newInstance();
                } catch (Exception e) {
                } catch(Error e) {}
            }
        }
    }

    /**
     * Any Throwable, including one from the cast in prepareICI, is logged and becomes a null
     * return.
     */
    public static String getModelSID(Context context) {
        try {
            prepareICI(context);
            if (ici != null) {
                return ici.s();
            }
        } catch(Throwable e) {
            AndroidUtils.log(e);
        }
        return null;
    }

    public static String getScAddress(Context context, int slotId) {
        try {
            prepareICI(context);
            if (ici != null) {
                return ici.d(slotId);
            }
        } catch(Throwable e) {
            AndroidUtils.log(e);
        }
        return null;
    }
}
