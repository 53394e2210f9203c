/*
 * Static string utilities: null and blank checks, integer parsing that picks a radix from a
 * prefix, splitting delimited text into trimmed parts and number arrays, joining arrays or lists
 * with a separator, UTF-8 conversion, whole-file reading, and parsing of host:port pairs, IPv4
 * strings, date-time strings and braced hex application ids. The array parsers call splitAndTrim
 * and then parseInt or parseLong on each part. Those two read an optional sign and prefix before
 * handing the digits to one radix-specific loop. The only shared state is the UTF-8 charset field.
 */
package com.netease.nusdk.base64;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;

public class StringHelper {
	/**
	 * True for null or a zero-length string; a string of spaces counts as content here.
	 */
	public static boolean isEmpty(String s) {
		return (s == null) || (s.isEmpty());
	}

	/**
	 * Unlike isEmpty, a whitespace-only string such as "  " also counts as empty.
	 */
	public static boolean isEmptyContent(String s) {
		return (s == null) || (s.trim().isEmpty());
	}

	/**
	 * Reads hex digits from off to the end of val, shifting four bits per digit, so "1F" from
	 * offset 0 gives 31; digits past the eighth push the high bits out. An offset equal to the
	 * length throws, because there are no digits to read.
	 */
	public static int parseHexInt(String val, int off) throws NumberFormatException {
		char ch;
		int result = 0;
		int len = val.length();
		if (len == off) {
			throw new NumberFormatException("empty hex body");
		}
		while (off < len) {
			ch = val.charAt(off); 
			result <<= 4;
			if ((ch >= '0') && (ch <= '9')) {
				result |= ch - '0';
			} else if ((ch >= 'a') && (ch <= 'f')) {
				result |= ch - 'a' + 10;
			} else if ((ch >= 'A') && (ch <= 'F')) {
				result |= ch - 'A' + 10;
			} else {
				throw new NumberFormatException("bad hex number '" + ch + "'");
			}
			off += 1;
		}
		return result;
	}

	/**
	 * Converts one character code to its value 0 to 15, accepting either letter case; any other
	 * character throws.
	 */
	public static int hexToInt(int ch) throws NumberFormatException {
		int r;
		if ((ch >= '0') && (ch <= '9')) {
			r = ch - '0';
		} else if ((ch >= 'a') && (ch <= 'f')) {
				r = ch - 'a' + 10;
		} else if ((ch >= 'A') && (ch <= 'F')) {
				r = ch - 'A' + 10;
		} else {
			throw new NumberFormatException("bad hex number '" + ch + "'");
		}
		return r;
	}

	/**
	 * Same loop as parseHexInt in base ten: each step multiplies by ten and adds the digit, so
	 * "042" gives 42. A sign or a space anywhere in the range throws.
	 */
	public static int parseDecInt(String val, int off) throws NumberFormatException {
		char ch;
		int result = 0;
		int len = val.length();
		if (len == off) {
			throw new NumberFormatException("empty dec body");
		}
		while (off < len) {
			ch = val.charAt(off); 
			result *= 10;
			if ((ch >= '0') && (ch <= '9')) {
				result+= ch - '0';
			} else {
				throw new NumberFormatException("bad hex number '" + ch + "'");
			}
			off += 1;
		}
		return result;
	}

	/**
	 * Base-eight loop with three bits per digit, so "17" gives 15; only 0 to 7 are accepted.
	 */
	public static int parseOctInt(String val, int off) throws NumberFormatException {
		char ch;
		int result = 0;
		int len = val.length();
		if (len == off) {
			throw new NumberFormatException("empty oct body");
		}
		while (off < len) {
			ch = val.charAt(off); 
			result <<= 3;
			if ((ch >= '0') && (ch <= '7')) {
				result += ch - '0';
			} else {
				throw new NumberFormatException("bad oct number '" + ch + "'");
			}
			off += 1;
		}
		return result;
	}

	/**
	 * Base-two loop with one bit per digit: "101" gives 5.
	 */
	public static int parseBinInt(String val, int off) throws NumberFormatException {
		char ch;
		int result = 0;
		int len = val.length();
		if (len == off) {
			throw new NumberFormatException("empty bin body");
		}
		while (off < len) {
			ch = val.charAt(off); 
			result <<= 1;
			if ((ch >= '0') && (ch <= '1')) {
				result |= ch - '0';
			} else {
				throw new NumberFormatException("bad bin number '" + ch + "'");
			}
			off += 1;
		}
		return result;
	}
	
	/**
	 * Reads an optional sign, then a prefix that selects the radix: '#' or "0x" for hex, "0o" for
	 * octal, "0b" for binary, otherwise decimal. The sign is applied after the digits are read, so
	 * "-#ff" gives -255.
	 */
	public static int parseInt(String val) throws NumberFormatException {
		int len;
		int off;
		int result;
		char ch;
		int sign = 1;
		if (val == null) {
			throw new NumberFormatException("null");
		}
		len = val.length();
		if (len == 0) {
			throw new NumberFormatException("empty");
		}
		off = 0;
		ch = val.charAt(0);
		if (ch == '-') {
			off++;
			sign = -1;
		} else if (ch == '+') {
			off++;
		}
		// '#' is checked first and needs no leading zero.
		if ((off < len) && (val.charAt(off) == '#')) {
			result = parseHexInt(val, off + 1) * sign;
		} else {
			// A leading zero followed by another character is a prefix candidate. If that
			// character is not x, o or b, the zero is skipped and the rest is read as decimal, so
			// "010" gives 10, not octal 8. A lone "0" takes the plain decimal branch.
			if (((off + 1) < len) && (val.charAt(off) == '0')) {
				ch = val.charAt(off + 1);
				if ((ch == 'x') || (ch == 'X')) {
					result = parseHexInt(val, off + 2) * sign;
				} else if ((ch == 'o') || (ch == 'O')) {
					result = parseOctInt(val, off + 2) * sign;
				} else if ((ch == 'b') || (ch == 'B')) {
					result = parseBinInt(val, off + 2) * sign;
				} else {
					result = parseDecInt(val, off + 1) * sign;
				}
			} else {
				// A sign with no digits, such as "-", arrives here with off equal to the length
				// and throws "empty dec body".
				result = parseDecInt(val, off) * sign;
			}
		}
		return result;
	}

	/**
	 * 64-bit counterpart of parseHexInt; sixteen hex digits fit before high bits are shifted out.
	 */
	public static long parseHexLong(String val, int off) throws NumberFormatException {
		char ch;
		long result = 0;
		int len = val.length();
		if (len == off) {
			throw new NumberFormatException("empty hex body");
		}
		while (off < len) {
			ch = val.charAt(off); 
			result <<= 4;
			if ((ch >= '0') && (ch <= '9')) {
				result |= ch - '0';
			} else if ((ch >= 'a') && (ch <= 'f')) {
				result |= ch - 'a' + 10;
			} else if ((ch >= 'A') && (ch <= 'F')) {
				result |= ch - 'A' + 10;
			} else {
				throw new NumberFormatException("bad hex number '" + ch + "'");
			}
			off += 1;
		}
		return result;
	}

	/**
	 * The long loops here and below accept the same digits and throw the same errors as their int
	 * counterparts.
	 */
	public static long parseDecLong(String val, int off) throws NumberFormatException {
		char ch;
		long result = 0;
		int len = val.length();
		if (len == off) {
			throw new NumberFormatException("empty dec body");
		}
		while (off < len) {
			ch = val.charAt(off); 
			result *= 10;
			if ((ch >= '0') && (ch <= '9')) {
				result+= ch - '0';
			} else {
				throw new NumberFormatException("bad hex number '" + ch + "'");
			}
			off += 1;
		}
		return result;
	}

	public static long parseOctLong(String val, int off) throws NumberFormatException {
		char ch;
		long result = 0;
		int len = val.length();
		if (len == off) {
			throw new NumberFormatException("empty oct body");
		}
		while (off < len) {
			ch = val.charAt(off); 
			result <<= 3;
			if ((ch >= '0') && (ch <= '7')) {
				result |= ch - '0';
			} else {
				throw new NumberFormatException("bad oct number '" + ch + "'");
			}
			off += 1;
		}
		return result;
	}

	public static long parseBinLong(String val, int off) throws NumberFormatException {
		char ch;
		long result = 0;
		int len = val.length();
		if (len == off) {
			throw new NumberFormatException("empty bin body");
		}
		while (off < len) {
			ch = val.charAt(off); 
			result <<= 1;
			if ((ch >= '0') && (ch <= '1')) {
				result |= ch - '0';
			} else {
				throw new NumberFormatException("bad bin number '" + ch + "'");
			}
			off += 1;
		}
		return result;
	}

	/**
	 * Same sign and prefix rules as parseInt, dispatching to the long loops; "0x100000000" gives
	 * 4294967296, which an int cannot hold.
	 */
	public static long parseLong(String val) throws NumberFormatException {
		int len;
		int off;
		long result;
		char ch;
		int sign = 1;
		if (val == null) {
			throw new NumberFormatException("null");
		}
		len = val.length();
		if (len == 0) {
			throw new NumberFormatException("empty");
		}
		off = 0;
		ch = val.charAt(0);
		if (ch == '-') {
			off++;
			sign = -1;
		} else if (ch == '+') {
			off++;
		}
		if ((off < len) && (val.charAt(off) == '#')) {
			result = parseHexLong(val, off + 1) * sign;
		} else {
			if (((off + 1) < len) && (val.charAt(off) == '0')) {
				ch = val.charAt(off + 1);
				if ((ch == 'x') || (ch == 'X')) {
					result = parseHexLong(val, off + 2) * sign;
				} else if ((ch == 'o') || (ch == 'O')) {
					result = parseOctLong(val, off + 2) * sign;
				} else if ((ch == 'b') || (ch == 'B')) {
					result = parseBinLong(val, off + 2) * sign;
				} else {
					result = parseDecLong(val, off + 1) * sign;
				}
			} else {
				result = parseDecLong(val, off) * sign;
			}
		}
		return result;
	}

	/**
	 * Decodes the whole file with the named charset and returns it, or null on any failure, such
	 * as a missing file or an unknown charset name.
	 */
	public static String readFileAsString(File f, String charset, int maxBuffer) {
		InputStream fis = null;
		Reader r = null;
		try {
			// Math.max(1, ...) keeps the buffer size positive, since BufferedInputStream rejects a
			// size of zero, which an empty file or a maxBuffer of zero would otherwise give.
			fis = new BufferedInputStream(new FileInputStream(f), (int)Math.max(1, Math.min(f.length(), maxBuffer)));
			r = new InputStreamReader(fis, charset);
			int c;
			StringBuffer sb = new StringBuffer();
			// Characters are appended one at a time until read returns -1 at the end of the
			// stream.
			while ((c = r.read()) != -1) {
				sb.append((char)c);
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		} finally {
			// Each close is tried on its own with its exception swallowed, so a failure on one
			// does not skip the other or replace the returned value.
			if (r != null) {
				try {
					r.close();
				} catch (Exception e) {}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {}
			}
		}
	}
	
	/**
	 * Linear search that matches by reference first, so a null s is found when the array holds a
	 * null; otherwise equals decides. A null array gives false.
	 */
	public static boolean containes(String[] strs, String s){
		boolean result = false;
		if (strs != null){
			for(String v: strs){
				// The assignments inside the condition leave result holding the last comparison,
				// so the loop either breaks with true or ends with false.
				if ((result = (v == s)) ||
					((v != null)&&(result = v.equals(s)))
				){
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Same search as containes but with equalsIgnoreCase, so "ABC" matches "abc".
	 */
	public static boolean containesIgnoreCase(String[] strs, String s){
		boolean result = false;
		if (strs != null){
			for(String v: strs){
				if ((result = (v == s)) ||
					((v != null)&&(result = v.equalsIgnoreCase(s)))
				){
					break;
				}
			}
		}
		return result;
	}
	/**
	 * 根据分割正则表达式分割字符串，并且去掉每一段的前后空格
	 */
	public static String[] splitAndTrim(String source, String regex){
		String[] result;
		if (source == null){
			result = null;
		}else{
			// Trimming first stops outer whitespace from forming an empty first part; String.split
			// also drops trailing empty parts, so "1, 2,3," with "," gives "1", "2", "3". A null
			// source gives null instead of an array.
			result = source.trim().split(regex);
			for(int i = 0; i< result.length; i++){
				if (result[i] != null){
					result[i] = result[i].trim();
				}
			}
		}
		return result;
	}
	/**
	 * Each trimmed part goes through parseInt, so prefixes such as "0x" work per element. With
	 * ignoreError false the first bad part throws; with it true that slot gets errorValue, so
	 * "1,x,3" with errorValue -1 gives [1, -1, 3].
	 */
	public static int[] parseStringAsIntArray(String source, String regex, boolean ignoreError, int errorValue){
		String[] strings = splitAndTrim(source, regex);
		int[] result;
		if (strings == null){
			result = null;
		}else{
			result = new int[strings.length];
			for(int i = 0; i < strings.length; i++){
				try{
					result[i] = parseInt(strings[i]);
				}catch (RuntimeException e){
					if (!ignoreError){
						throw e;
					} else {
						result[i] = errorValue;
					}
				}
			}
		}
		return result;
	}
	
	
	
	/**
	 * Strict form: any part that does not parse throws.
	 */
	public static int[] parseStringAsIntArray(String source, String regex){
		return parseStringAsIntArray(source, regex, false, 0);
	}

	/**
	 * Same rules as the int[] version, but each value is boxed into an Integer.
	 */
	public static Integer[] parseStringAsIntObjectArray(String source, String regex, boolean ignoreError, int errorValue){
		String[] strings = splitAndTrim(source, regex);
		Integer[] result;
		if (strings == null){
			result = null;
		}else{
			result = new Integer[strings.length];
			for(int i = 0; i < strings.length; i++){
				try{
					result[i] = parseInt(strings[i]);
				}catch (RuntimeException e){
					if (!ignoreError){
						throw e;
					} else {
						result[i] = errorValue;
					}
				}
			}
		}
		return result;
	}
	
	public static Integer[] parseStringAsIntObjectArray(String source, String regex){
		return parseStringAsIntObjectArray(source, regex, false, 0);
	}
	
	/**
	 * Long version through parseLong, so values beyond the int range are kept whole.
	 */
	public static long[] parseStringAsLongArray(String source, String regex, boolean ignoreError, long errorValue){
		String[] strings = splitAndTrim(source, regex);
		long[] result;
		if (strings == null){
			result = null;
		}else{
			result = new long[strings.length];
			for(int i = 0; i < strings.length; i++){
				try{
					result[i] = parseLong(strings[i]);
				}catch (RuntimeException e){
					if (!ignoreError){
						throw e;
					} else {
						result[i] = errorValue;
					}
				}
			}
		}
		return result;
	}
	
	
	
	public static long[] parseStringAsLongArray(String source, String regex){
		return parseStringAsLongArray(source, regex, false, 0);
	}

	/**
	 * Boxed Long variant of parseStringAsLongArray with the same error handling.
	 */
	public static Long[] parseStringAsLongObjectArray(String source, String regex, boolean ignoreError, long errorValue){
		String[] strings = splitAndTrim(source, regex);
		Long[] result;
		if (strings == null){
			result = null;
		}else{
			result = new Long[strings.length];
			for(int i = 0; i < strings.length; i++){
				try{
					result[i] = parseLong(strings[i]);
				}catch (RuntimeException e){
					if (!ignoreError){
						throw e;
					} else {
						result[i] = errorValue;
					}
				}
			}
		}
		return result;
	}
	
	public static Long[] parseStringAsLongObjectArray(String source, String regex){
		return parseStringAsLongObjectArray(source, regex, false, 0);
	}

	/**
	 * Repeats n count times with nothing between copies; a count of zero or less gives "".
	 */
	public static String generateString(String n, int count){
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < count; i++){
			sb.append(n);
		}
		return sb.toString();
	}
	/**
	 * The separator goes only between copies, so ("a", ",", 3) gives "a,a,a".
	 */
	public static String generateString(String n, String sep, int count){
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < count; i++){
			sb.append(n);
			if (i < (count - 1)){
				sb.append(sep);
			}
		}
		return sb.toString();
	}
	/**
	 * Appends each element and then sep, except after the last unless addLastSep is set. A null or
	 * empty array appends nothing, even when addLastSep is true. A null element is written as
	 * "null" by StringBuffer.append.
	 */
	public static void appendStrings(StringBuffer sb, String []list, String sep, boolean addLastSep){
		if ((list != null) && (list.length != 0)){
			for(int i = 0; i < list.length; i++){
				sb.append(list[i]);
				if ((i < (list.length - 1)) || (addLastSep)){
					sb.append(sep);
				}
			}
		}
	}
	public static void appendStrings(StringBuffer sb, String []list, String sep){
		appendStrings(sb, list, sep, false);
	}

	/**
	 * Joins into a new string; null or empty input gives "" rather than null. ["a","b"] with ","
	 * gives "a,b", or "a,b," when addLastSep is true.
	 */
	public static String combineString(String []list, String sep, boolean addLastSep){
		String result;
		if ((list != null) && (list.length != 0)){
			StringBuffer sb = new StringBuffer();
			appendStrings(sb, list, sep, addLastSep);
			result = sb.toString();
		} else {
			result = "";
		}
		return result;
	}

	public static String combineString(String []list, String sep){
		return combineString(list, sep, false);
	}

	/**
	 * The for-each loop has no index, so i counts positions and is compared with size() - 1 to
	 * decide whether sep follows the element.
	 */
	public static void appendStrings(StringBuffer sb, List<String> list, String sep, boolean addLastSep){
		if ((list != null) && (list.size() != 0)){
			int i = 0;
			for(String e: list){
				sb.append(e);
				if ((i < (list.size() - 1)) || (addLastSep)){
					sb.append(sep);
				}
				i++;
			}
		}
	}
	public static void appendStrings(StringBuffer sb, List<String> list, String sep){
		appendStrings(sb, list, sep, false);
	}

	/**
	 * List form of combineString; it also returns "" for a null or empty list.
	 */
	public static String combineString(List<String> list, String sep, boolean addLastSep){
		String result;
		if ((list != null) && (list.size() != 0)){
			StringBuffer sb = new StringBuffer();
			appendStrings(sb, list, sep, addLastSep);
			result = sb.toString();
		} else {
			result = "";
		}
		return result;
	}

	public static String combineString(List<String> list, String sep){
		return combineString(list, sep, false);
	}

	/**
	 * Shared charset for the UTF-8 helpers below; it is public and not final, so assigning it
	 * changes the encoding every helper uses.
	 */
	public static Charset charsetUTF8 = Charset.forName("UTF-8");
	/**
	 * A null array gives null rather than an exception.
	 */
	public static String newStringUTF8(byte[] data){
		return (data == null)?null:(new String(data, charsetUTF8));
	}
	public static String newStringUTF8(byte[] data, int off, int length){
		return (data == null)?null:(new String(data, off, length, charsetUTF8));
	}
	/**
	 * off and length count chars of str, not bytes. The encoded result can be longer than length
	 * when characters need several UTF-8 bytes, and out-of-range values throw
	 * StringIndexOutOfBoundsException.
	 */
	public static byte[] getBytesUTF8(String str, int off, int length){
		return (str == null)?null:((str.substring(off, off + length)).getBytes(charsetUTF8));
	}
	public static byte[] getBytesUTF8(String str){
		return (str == null)?null:(str.getBytes(charsetUTF8));
	}
	/**
	 * Accepts "host:port" with exactly one colon, so IPv6 text or a missing port gives null. An
	 * empty host, as in ":8080", gives a wildcard address on that port. A port that fails to parse
	 * or is out of range also yields null, because the exception is swallowed.
	 */
	public static InetSocketAddress parseSocketAddress(String address){
		InetSocketAddress result;
		if (address == null){
			result = null;
		} else {
			String[] addr = address.split(":");
			if ((addr == null) || (addr.length != 2) || (addr[0] == null) || (addr[1] == null)){
				result = null;
			} else {
				result = null;
				try{
					result = ((addr[0] != null) && (!addr[0].isEmpty()))?new InetSocketAddress(addr[0].trim(), Integer.parseInt(addr[1].trim())):new InetSocketAddress(Integer.parseInt(addr[1].trim()));
				}catch (Exception e){
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Separators that end each date-time field, in the order year, month, day, hour, minute,
	 * second. The millisecond entry is empty, so that field always runs to the end of the string.
	 */
	public final static char FIELD_SEPERACTOR_DEFS[][]= new char[][]{
		{'/', '-'},		// YEAR
		{'/', '-'},		// MONTH
		{' ', '\t'},		// DAY
		{':', '-'},		// HOUR
		{':', '-'},		// MINUTE
		{'.'},			// SECOND
		{								// MILLISECOND
			
		},
	};
	/**
	 * Fills up to seven fields left to right and stops when the string runs out; missing fields
	 * keep month 1, day 1 and zero for the rest. For each field, the first separator in its list
	 * that occurs anywhere after offset wins, even if a later-listed one appears sooner. A field
	 * that is not a number throws IllegalArgumentException naming its offset.
	 */
	public static Calendar parseYYYYMMDDHHmmSSAsCalendar(String str) throws IllegalArgumentException {
		short []val = new short[7];
		val[1] = 1;
		val[2] = 1;
		int offset = 0;
		int length = str.length();
		int sepIndex;
		String fieldStr;
		for(int i = 0; (i < FIELD_SEPERACTOR_DEFS.length) && (offset < length); ){
			sepIndex = -1;
			for(int j = 0; j < FIELD_SEPERACTOR_DEFS[i].length; j++){
				sepIndex = str.indexOf(FIELD_SEPERACTOR_DEFS[i][j], offset);
				if (sepIndex >= 0){
					break;
				}
			}
			if (sepIndex < 0){
				// With no separator found, the field runs to the end and offset then passes
				// length, which ends the loop.
				sepIndex = length;
			}
			fieldStr = str.substring(offset, sepIndex).trim();
			try{
				val[i] = (short)Integer.parseInt(fieldStr);
			}catch(NumberFormatException e){
				throw new IllegalArgumentException("bad field '" + fieldStr + "' at " + offset);
			}
			offset = sepIndex + 1;
			i++;
		}
		Calendar c = Calendar.getInstance();
		// The month is stored one-based as written, while Calendar months start at zero.
		c.set(val[0], val[1] - 1, val[2], val[3], val[4], val[5]);
		// getInstance starts from the current time, and the six-field set leaves milliseconds
		// untouched, so they must be set here or they would keep the current clock's value.
		c.set(Calendar.MILLISECOND, val[6]);
		return c;
	}
	/**
	 * Same parse, converted through epoch milliseconds, so the Calendar's default time zone
	 * decides the instant.
	 */
	public static Timestamp parseYYYYMMDDHHmmSSAsTimestamp(String str) throws IllegalArgumentException {
		Calendar cal = parseYYYYMMDDHHmmSSAsCalendar(str);
		return new Timestamp(cal.getTimeInMillis());
	}

	/**
	 * 解析IPv4地址，出错将抛出异常
	 * @throws IllegalArgumentException
	 */
	public static long parseIPv4(String ip) throws IllegalArgumentException {
		long result;
		if (ip == null){
			throw new IllegalArgumentException("null");
		}
		String[] arg = ip.trim().split("\\.");
		// split drops trailing empty parts, so a string such as "1.2.3." yields three parts and is
		// rejected here.
		if (arg == null || arg.length != 4){
			throw new IllegalArgumentException("bad IPv4 address");
		}
		try{
			// Each dotted part fills one byte, the first in the highest: parts 1, 2, 3 and 4 give
			// 0x01020304, which is 16909060. The whole string is trimmed but the parts are not, so
			// a space inside fails to parse.
			result = (Long.parseLong((arg[0])) << 24) |
					(Long.parseLong((arg[1])) << 16) |
					(Long.parseLong((arg[2])) << 8) |
					(Long.parseLong((arg[3])));
		}catch (Exception e){
			throw new IllegalArgumentException("bad IPv4 address", e);
		}
		return result;
	}
	
	/**
	 * 将appid格式化为{xxxxxxxx-xxxxxxxx}格式
	 */
	public static String formatAppId(long appId){
		// The high and low 32 bits are each printed as eight lowercase hex digits, so 4294967298
		// gives "{00000001-00000002}". The unsigned shift keeps the high half of a negative id
		// from sign-extending.
		return String.format("{%08x-%08x}", appId >>> 32, appId & 0xFFFFFFFFL);
	}

	/**
	 * Inverse of formatAppId: braces are optional, two dash-separated hex halves are joined high
	 * then low, and text without a dash is read as one hex number. Null input, a parse failure or
	 * more than one dash gives null. "{00000001-00000002}" gives 4294967298.
	 */
	public static Long parseAppId(String id){
		Long appId = null;
		if (id != null){
			String s = id.trim();
			if (s.startsWith("{")){
				s = s.substring(1);
			}
			if (s.endsWith("}")){
				s = s.substring(0, s.length() - 1);
			}
			if (s.contains("-")){
				String[] parts = s.split("\\-");
				if (parts.length == 2){
					try{
						appId = StringHelper.parseHexLong(parts[0], 0) << 32 |
								StringHelper.parseHexLong(parts[1], 0);
					}catch(Exception e){
					}
				}
			} else {
				try{
					appId = StringHelper.parseHexLong(s, 0);
				}catch(Exception e){
				}
			}
		}
		return appId;
	}
}
