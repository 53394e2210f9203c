/*
 * Keeps a per-IMSI history of service-center addresses as a JSON array of objects. Each object
 * holds keys i (IMSI), s (address), t (save time in epoch seconds) and p (source code). The array
 * is stored in one file under the payment data directory. instance() creates the singleton and
 * loads the file once; saveScaddr updates or appends an entry and rewrites the whole file, and
 * getScaddr scans the array. The JSON text is stored through ByteArrayHelper.encodeXorVB1 and read
 * back through decodeXorVB1, and a file that cannot be read is deleted and replaced by an empty
 * history.
 */
package com.netease.npsdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScaddrReader {

	private static ScaddrReader instance;
	private JSONArray array = new JSONArray ();
	public static final int SCADDR_FROM_MTK = 0;
	public static final int SCADDR_FROM_SP = 1;
	public static final int SCADDR_FROM_HOOK = 2;
	public static final int SCADDR_FROM_INBOX = 3;
	/**
	 * Lifetime of inbox-sourced entries in seconds: 1209600 = 14 × 86400.
	 */
	public final static int PERIOD_VALIDITY = 1209600;// 2周
	public static int from;

	/**
	 * Logs every entry's IMSI, time and source. An entry missing one of the keys ends the loop at
	 * the JSONException.
	 */
	void dumpScaddr () {
		try {
			int len = array.length ();
			for (int i = 0; i < len; i++) {
				JSONObject jo = array.getJSONObject (i);
				String tmpImsi = jo.getString ("i");
				long time = jo.getLong ("t");
				int type = jo.getInt ("p");
				com.netease.npsdk.utils.AndroidUtils.log ("--------------Scaddr------------------------", i);
				com.netease.npsdk.utils.AndroidUtils.log (tmpImsi);
				com.netease.npsdk.utils.AndroidUtils.log ((int)time);
				com.netease.npsdk.utils.AndroidUtils.log (type);
				com.netease.npsdk.utils.AndroidUtils.log ("-------------------------------------------");
			}
		} catch (JSONException e) {
			com.netease.npsdk.utils.AndroidUtils.log (e);
		}
	}

	/**
	 * Synchronized so concurrent first calls create and read only one instance.
	 */
	synchronized public static ScaddrReader instance () {
		if (instance == null) {
			instance = new ScaddrReader ();
			instance.read ();
		}
		return instance;
	}

	/**
	 * instance() keeps returning this object afterwards. getScaddr then returns null and
	 * saveScaddr only logs the caught exception.
	 */
	public void destroy () {
		try {
			array = null;
		} catch (Throwable e) {
			com.netease.npsdk.utils.AndroidUtils.log (e);
		}
	}

	/**
	 * Entries from MTK, SP and HOOK never expire. ScaddrHelper.type is set to an entry's source
	 * even when that entry turns out to be expired. Unknown type codes produce no return and the
	 * scan continues.
	 */
	public String getScaddr (String imsi) {
		try {
			int len = array.length ();
			for (int i = 0; i < len; ++i) {
				JSONObject jo = array.getJSONObject (i);
				String tmpImsi = jo.getString ("i");
				long time = jo.getLong ("t");
				int type = jo.getInt ("p");
				if (tmpImsi.equals (imsi)) {
					ScaddrHelper.type = type;
					switch (type) {
                        case SCADDR_FROM_MTK:
                        case SCADDR_FROM_SP:
                        case SCADDR_FROM_HOOK:
                            return jo.getString ("s");
                        case SCADDR_FROM_INBOX:
                            // An inbox entry stays valid while its save time plus PERIOD_VALIDITY
                            // is later than now. For example, an entry saved at t=1000 is returned
                            // until the clock reaches 1210600 seconds.
                            if ((PERIOD_VALIDITY + time) > (System.currentTimeMillis () / 1000)) {
                                return jo.getString ("s");
                            } else {
                                break;
                            }
					}
				}
			}
		} catch (Throwable e) {
			com.netease.npsdk.utils.AndroidUtils.log (e);
		}
		return null;
	}

	/**
	 * Overwrites the first entry with the same IMSI, refreshing its time and source; otherwise it
	 * appends a new entry. Either way the file is rewritten at once, so entries added through this
	 * method never repeat an IMSI.
	 */
	public void saveScaddr (String imsi, String scaddr, int scaddrType) {
		try {
			int len = array.length ();
			for (int i = 0; i < len; ++i) {
				JSONObject jo = array.getJSONObject (i);
				String tmpImsi = jo.getString ("i");
				if (tmpImsi.equals (imsi)) {
					jo.put ("s", scaddr);
					jo.put ("t", System.currentTimeMillis () / 1000);
					jo.put ("p", scaddrType);
					write ();
					return;
				}
			}
			JSONObject jsonObj = new JSONObject ();
			jsonObj.put ("i", imsi);
			jsonObj.put ("s", scaddr);
			jsonObj.put ("t", System.currentTimeMillis () / 1000);
			jsonObj.put ("p", scaddrType);
			array.put (jsonObj);
			write ();
		} catch (Throwable e) {
			com.netease.npsdk.utils.AndroidUtils.log (e);
		}
	}

	private String getSaveFileName () {
		// Hashes a constant string, so the file name is the same on every run.
		return MD5Util.MD5 ("com.snowfish.android.framework.utils.ScaddrHelper");
	}

	private void read () {
		File file = null;
		FileInputStream is = null;
		try {
			file = new File (com.netease.npsdk.utils.AndroidUtils.getApaymentDataPath (), "/" + getSaveFileName ());
			if (!file.exists ()) {
				// migrate the legacy history file to the current name
				File fileOld = new File (com.netease.npsdk.utils.AndroidUtils.getApaymentDataPath (), "/scaddrHistory.data");
				if (!fileOld.exists ()) {
					return;
				}
				fileOld.renameTo (file);
			}

			is = new FileInputStream (file);
			int len = (int)file.length ();
			byte[] byte_in = new byte[len];
			// A short read counts as a corrupt file: the stream is closed, the file deleted, and
			// array keeps its empty initial value.
			if (len != is.read (byte_in)) {
				com.netease.npsdk.utils.AndroidUtils.closeSilently (is);
				file.delete ();
				return;
			}
			byte[] out = ByteArrayHelper.decodeXorVB1 (byte_in, 7);
			String str = new String (out);
			array = new JSONArray (str);
		} catch (Exception e) {
			// Any I/O or JSON parse failure deletes the file and starts from an empty history.
			if (file != null) {
				file.delete ();
			}
			e.printStackTrace ();
			array = new JSONArray ();
		} finally {
			com.netease.npsdk.utils.AndroidUtils.closeSilently (is);
		}
	}

	private void write () {
		// An empty history is never written, so the file keeps its earlier content.
		if (array.length () == 0) {
			return;
		}

		File file = null;
		FileOutputStream fouts = null;
		try {
			file = new File (com.netease.npsdk.utils.AndroidUtils.getApaymentDataPath (), "/" + getSaveFileName ());
			// Opened without append, so each write replaces the whole file.
			fouts = new FileOutputStream (file, false);
			String str = array.toString ();
			byte[] temp = str.getBytes ();
			byte[] out = ByteArrayHelper.encodeXorVB1 (temp, 7, com.netease.npsdk.utils.AndroidUtils.getRandom ());
			fouts.write (out);

		} catch (Throwable e) {
			com.netease.npsdk.utils.AndroidUtils.log (e);
		} finally {
			com.netease.npsdk.utils.AndroidUtils.closeSilently (fouts);
		}
	}
}
