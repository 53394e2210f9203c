/*
 * Resolves the SMS service-center address for the SIM in a given slot by trying sources in a fixed
 * order. The order is the history kept by ScaddrReader, then a per-IMSI file read by
 * HookGetSimScByIdOld, then the reflective lookup in MTKGetSimScById, then the hidden getSmsc call
 * reached through STGetSimScById. Each source after the history saves its result back into
 * ScaddrReader. The static type field records which source answered, so callers can read it after
 * getScaddr returns.
 */
package com.netease.npsdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ScaddrHelper {

	/**
	 * Source of the last address found, as one of the ScaddrReader.SCADDR_FROM_* codes. It is set
	 * here and by ScaddrReader.getScaddr on a history match, and is left unchanged when getScaddr
	 * finds nothing.
	 */
	public static int type = 0;
	public static final String SCA_FILE_SUFFIX = ".s";

	/**
	 * Looks up name only among the methods declared directly on clazz with the given parameter
	 * types. It invokes the method on object, or statically when object is null. Any reflection
	 * failure and a null result both give null.
	 */
	private static Object getScAddress (String name, Class<?>[] cls, Object[] params, Class<?> clazz, Object object) {
		try {
			if (clazz != null || object != null) {
				Method method = clazz.getDeclaredMethod (name, cls);
				method.setAccessible (true);
				Object invoke = object == null ? method.invoke (clazz, params) : method.invoke (object, params);
				if (invoke != null) {
					return invoke;
				}
			}
		} catch (Throwable ignored) {
		}
		return null;
	}

	@SuppressLint("NewApi")
	private static String MTKGetSimScById (Context con, int simId) {
		File frameworkJar = new File ("/system/framework/mediatek-framework.jar");
		String result = null;
		File comFrameworkJar = new File ("/system/framework/com.mediatek.framework.jar");
		// The second jar path is used only when the first one does not exist.
		if (!frameworkJar.exists ()) {
			frameworkJar = comFrameworkJar;
		}
		if (frameworkJar.exists ()) {
			try {
				// The optimized dex output goes to the app's files directory, and the thread's
				// context class loader is the parent.
				DexClassLoader cLoader = new DexClassLoader (frameworkJar.toString (), con.getFilesDir ().getAbsolutePath (), null, Thread.currentThread ().getContextClassLoader ());
				Class<?> clazz = cLoader.loadClass ("com.mediatek.telephony.TelephonyManagerEx");
				Object telephonyManager = clazz.getConstructor (Context.class).newInstance (con);
				Class<?>[] cls = {Integer.TYPE};
				Object[] params = {simId};

				result = (String)getScAddress ("getScAddress", cls, params, clazz, telephonyManager);
				if (result != null) {
					return result;
				}
			} catch (Throwable ignored) {
			}
		}
		// Reached when neither jar exists or the jar-based call gave null or threw; it resolves
		// the same class through the default class loader.
		try {
			Class<?> clazz = Class.forName ("com.mediatek.telephony.TelephonyManagerEx");
			Object telephonyManager = clazz.getConstructor (Context.class).newInstance (con);
			Class<?>[] cls = {Integer.TYPE};
			Object[] params = {Integer.valueOf (simId)};

			result = (String)getScAddress ("getScAddress", cls, params, clazz, telephonyManager);
		} catch (Throwable ignored) {
		}
		return result;
	}

	/**
	 * Builds a TelephonyManager through a (Context, int) constructor with the slot id. It then
	 * calls its private getITelephony and the returned object's getSmsc. Any missing member or
	 * failed call makes the result null.
	 */
	private static String STGetSimScById (Context context, int simId) {
		String result = null;
		try {
			Class<?> clazz = Class.forName ("android.telephony.TelephonyManager");
			Method method = clazz.getDeclaredMethod ("getITelephony");
			Class<?>[] paramTypes = {Context.class, Integer.TYPE};
			Constructor<?> constructor = clazz.getConstructor (paramTypes);
			Object[] args = {context, simId};
			Object iTelephony = constructor.newInstance (args);
			if (!method.isAccessible ()) {
				method.setAccessible (true);
			}
			iTelephony = method.invoke (iTelephony);
			method = iTelephony.getClass ().getDeclaredMethod ("getSmsc");
			method.setAccessible (true);
			result = (String)method.invoke (iTelephony);
		} catch (Throwable ignored) {
		}
		return result;
	}

	private static String HookGetSimScByIdOld (String imsi) {
		String scAddress = null;
		try {
			imsi = new java.lang.String (imsi);

			com.netease.npsdk.utils.AndroidUtils.decodeBuffer (imsi.getBytes (), imsi.length ());

			// The file is looked up in the payment data directory under the imsi string plus
			// SCA_FILE_SUFFIX; for example, an IMSI string s maps to the name s.s.
			File scFile = new File (com.netease.npsdk.utils.AndroidUtils.getApaymentDataPath (), imsi + SCA_FILE_SUFFIX);
			if (!scFile.exists ()) {
				return null;
			}

			scAddress = com.netease.npsdk.utils.StringHelper.loadFileAsString (scFile);
			// The file is used once and deleted after reading, so later calls for this IMSI depend
			// on the history entry that getScaddr saves.
			scFile.delete ();
		} catch (Throwable e) {
			AndroidUtils.log (e);
			scAddress = null;
		}
		return scAddress;
	}

	private static String HookGetSimScById (String imsi) {
		return HookGetSimScByIdOld (imsi);
	}

	/**
	 * Returns null when slotId has no IMSI or every source gives null. An empty string from any
	 * source counts as not found, so the next source is tried.
	 */
	public static String getScaddr (Context cxt, int slotId) {
		String scaddr = null;
		String imsi = AndroidUtils.getIMSI (slotId);
		if (imsi == null) {
			return null;
		}

		scaddr = ScaddrReader.instance ().getScaddr (imsi);
		if (scaddr != null && !scaddr.isEmpty ()) {
			AndroidUtils.log ("getScaddr from history");
			return scaddr;
		}

		scaddr = HookGetSimScById (imsi);
		if (scaddr != null && !scaddr.isEmpty ()) {
			ScaddrReader.instance ().saveScaddr (imsi, scaddr, ScaddrReader.SCADDR_FROM_HOOK);
			AndroidUtils.log ("getScaddr from HOOK");
			type = ScaddrReader.SCADDR_FROM_HOOK;
			return scaddr;
		}

		// The last two lookups use the application context rather than cxt, and they query by slot
		// id instead of by IMSI.
		scaddr = MTKGetSimScById (AndroidUtils.getApplicationContext (), slotId);
		if (scaddr != null && !scaddr.isEmpty ()) {
			ScaddrReader.instance ().saveScaddr (imsi, scaddr, ScaddrReader.SCADDR_FROM_MTK);
			AndroidUtils.log ("getScaddr from MTK");

			type = ScaddrReader.SCADDR_FROM_MTK;
			return scaddr;
		}

		scaddr = STGetSimScById (AndroidUtils.getApplicationContext (), slotId);
		if (scaddr != null && !scaddr.isEmpty ()) {
			ScaddrReader.instance ().saveScaddr (imsi, scaddr, ScaddrReader.SCADDR_FROM_SP);
			AndroidUtils.log ("getScaddr from SP");

			type = ScaddrReader.SCADDR_FROM_SP;
			return scaddr;
		}

		return null;
	}
}
