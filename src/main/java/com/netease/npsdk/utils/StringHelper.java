package com.netease.npsdk.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Static parsing, formatting and file-reading helpers. Parse failures throw NumberFormatException,
 * and null input to most helpers returns null.
 */
public class StringHelper{

	public static Charset charsetUTF8=Charset.forName("UTF-8");

	/** convert string to integer value, using radix 16 */
	public static int parseHexInt(String val,int pos) throws NumberFormatException
	{
		// pos is the index of the first digit, just past any sign or "0x". Each digit shifts four
		// bits in, so past 8 digits the high bits are dropped and "FFFFFFFF" parses to -1.
		int res=0;
		int len=val.length();

		// A prefix with no digits after it, such as "0x" or "-", ends up here.
		if(len==pos){
			throw new NumberFormatException("empty hex body");
		}
		for(int i=pos;i<len;i++){
			char ch=val.charAt(i);
			res<<=4;
			if(ch>='0' && ch<='9'){
				res|=(ch-'0');
				continue;
			}
			if(ch>='a' && ch<='f'){
				res|=(10+ch-'a');
				continue;
			}
			if(ch>='A' && ch<='F'){
				res|=(10+ch-'A');
				continue;
			}
			else{
				throw new NumberFormatException("bad hex number '"+ch+"'");
			}
		}
		return res;
	}

	/** convert string to integer value, using radix 10 */
	public static int parseDecInt(String val,int pos) throws NumberFormatException
	{
		// There is no overflow check, so values above Integer.MAX_VALUE wrap around instead of
		// throwing.
		int res=0;
		int len=val.length();

		if(len==pos){
			throw new NumberFormatException("empty dec body");
		}
		for(int i=pos;i<len;i++){
			char ch=val.charAt(i);
			res*=10;
			if(ch>='0' && ch<='9'){
				res+=(ch-'0');
				continue;
			}
			else{
				throw new NumberFormatException("bad hex number '"+ch+"'");
			}
		}
		return res;
	}

	/**
	 * convert string to integer value.
	 * string can start with -/+; it can also start with 0x/0X, then radix 16 used to parse hex digits.
	 * */
	public static int parseInt(String val) throws NumberFormatException
	{
		if(val==null){
			throw new NumberFormatException("null");
		}
		int len=val.length();
		if(len==0){
			throw new NumberFormatException("empty");
		}
		int pos=0;
		int sign=1;

		// Only one leading sign is accepted, so "--1" fails on the second '-'. The sign is applied
		// after parsing the magnitude, so "-0x10" gives -16.
		char ch=val.charAt(pos);
		if(ch=='-'){
			pos++;
			sign=-1;
		}else if(ch=='+'){
			pos++;
		}
		// The prefix is checked after the sign, so "-0x1F" is hex and "0x-1F" fails.
		if(val.startsWith("0x", pos) || val.startsWith("0X", pos)){
			return parseHexInt(val, pos+2)*sign;
		}else{
			return parseDecInt(val, pos)*sign;
		}
	}

	/** convert string to long value, using radix 16 */
	public static long parseHexLong(String val, int pos) throws NumberFormatException
	{
		// Same rules as parseHexInt but 64-bit, so digits past 16 shift out the high bits.
		long res=0;
		int len=val.length();

		if(len==pos){
			throw new NumberFormatException("empty hex body");
		}
		for(int i=pos;i<len;i++){
			char ch=val.charAt(i);
			res<<=4;
			if(ch>='0' && ch<='9'){
				res|=(ch-'0');
				continue;
			}
			if(ch>='a' && ch<='f'){
				res|=(10+ch-'a');
				continue;
			}
			if(ch>='A' && ch<='F'){
				res|=(10+ch-'A');
				continue;
			}
			else{
				throw new NumberFormatException("bad hex number '"+ch+"'");
			}
		}
		return res;
	}

	/** convert string to long value, using radix 10 */
	public static long parseDecLong(String val,int pos) throws NumberFormatException
	{
		// As in parseDecInt, overflow wraps without an error.
		long res=0;
		int len=val.length();

		if(len==pos){
			throw new NumberFormatException("empty dec body");
		}
		for(int i=pos;i<len;i++){
			char ch=val.charAt(i);
			res*=10;
			if(ch>='0' && ch<='9'){
				res+=(ch-'0');
				continue;
			}
			else{
				throw new NumberFormatException("bad hex number '"+ch+"'");
			}
		}
		return res;
	}

	/**
	 * convert string to long value.
	 * string can start with -/+; it can also start with 0x/0X, then radix 16 used to parse hex digits.
	 * */
	public static long parseLong(String val) throws NumberFormatException
	{
		if(val==null){
			throw new NumberFormatException("null");
		}
		int len=val.length();
		if(len==0){
			throw new NumberFormatException("empty");
		}
		int pos=0;
		int sign=1;

		char ch=val.charAt(pos);
		if(ch=='-'){
			pos++;
			sign=-1;
		}else if(ch=='+'){
			pos++;
		}
		if(val.startsWith("0x", pos) || val.startsWith("0X", pos)){
			return parseHexLong(val, pos+2)*sign;
		}else{
			return parseDecLong(val, pos)*sign;
		}
	}

	/** read file into string */
	public static String readFileAsString(File f,String encoding,int bufferSize)
	{
		InputStream fis = null;
		Reader reader = null;
		try{
			// buffer size must be positive, an empty file would otherwise fail
			fis=new BufferedInputStream(new FileInputStream(f), (int)Math.max(1, Math.min(f.length(), bufferSize)));
			reader = new InputStreamReader(fis, encoding);
			int b;
			StringBuffer sb=new StringBuffer();
			// Decodes one char at a time. Any failure, including an unknown encoding name, makes
			// the method return null.
			while((b=reader.read())!=-1){
				sb.append((char) b);
			}
			return sb.toString();
		}catch(Exception e){
			return null;
		}finally{
			if(reader!=null){
				try{
					reader.close();
				}catch(Exception e){
				}
			}
			if(fis!=null){
				try{
					fis.close();
				}catch(Exception e){
				}
			}
		}
	}

	/** check if str is element of strs, comparing by reference (s1==s2) or by value (s1.equals(s2)) */
	public static boolean containes(String[] strs,String str)
	{
		if(strs==null){
			return false;
		}
		for(String s1:strs){
			// The reference check lets a null element match a null str.
			if(s1==str){
				return true;
			}
			else if(s1!=null && s1.equals(str)){
				return true;
			}
		}
		return false;
	}

	/** check if str is element of strs, comparing by reference (s1==s2) or by value ignoring case (s1.equalsIgnoreCase(s2)) */
	public static boolean containesIgnoreCase(String[] strs,String str)
	{
		if(strs==null){
			return false;
		}
		for(String s1:strs){
			if(s1==str){
				return true;
			}
			else if(s1!=null && s1.equalsIgnoreCase(str)){
				return true;
			}
		}
		return false;
	}

	/** use s.split() to split string, then trim each item */
	public static String[] splitAndTrim(String s,String regex)
	{
		if(s==null){
			return null;
		}
        else{
        	// String.split drops trailing empty items, so "1,,2," gives ["1","","2"]. An empty s
        	// gives one empty item.
        	String[] arr=s.split(regex);
        	for(int i=0;i<arr.length;++i){
        		if(arr[i]!=null){
        			arr[i]=arr[i].trim();
        		}
        	}
        	return arr;
        }
	}

	/** split string into int value, and store them into array */
	public static int[] parseStringAsIntArray(String str,String regex,boolean noerror,int error_value)
	{
        String[] arr=splitAndTrim(str, regex);

        if(arr==null){
        	return null;
        }else{
        	int[] res=new int[arr.length];
        	for(int i=0;i<arr.length;++i){
        		try{
        			// An empty item throws "empty" here, so with noerror it becomes error_value.
        			res[i]=StringHelper.parseInt(arr[i]);
        		}catch(RuntimeException e){
        			if(noerror==false){
        				throw e;
        			}else{
        				res[i]=error_value;
        			}
        		}
        	}
        	return res;
        }
	}

	/** split string into int value, and store them into array, if error, throws exception */
	public static int[] parseStringAsIntArray(String str,String regex)
	{
		return parseStringAsIntArray(str, regex, false, 0);
	}

	/** split string into int value, and store them into (Integer)array */
	public static Integer[] parseStringAsIntObjectArray(String str,String regex,boolean noerror,int error_value)
	{
        String[] arr=splitAndTrim(str, regex);

        if(arr==null){
        	return null;
        }else{
        	Integer[] res=new Integer[arr.length];
        	for(int i=0;i<arr.length;++i){
        		try{
        			res[i]=StringHelper.parseInt(arr[i]);
        		}catch(RuntimeException e){
        			if(noerror==false){
        				throw e;
        			}else{
        				res[i]=error_value;
        			}
        		}
        	}
        	return res;
        }
	}

	/** split string into int value, and store them into (Integer)array, if error, throws exception */
	public static Integer[] parseStringAsIntObjectArray(String str,String regex)
	{
		return parseStringAsIntObjectArray(str, regex, false, 0);
	}

	/** split string into long value, and store them into array */
	public static long[] parseStringAsLongArray(String str,String regex,boolean noerror,long error_value)
	{
        String[] arr=splitAndTrim(str, regex);

        if(arr==null){
        	return null;
        }else{
        	long[] res=new long[arr.length];
        	for(int i=0;i<arr.length;++i){
        		try{
        			res[i]=StringHelper.parseLong(arr[i]);
        		}catch(RuntimeException e){
        			if(noerror==false){
        				throw e;
        			}else{
        				res[i]=error_value;
        			}
        		}
        	}
        	return res;
        }
	}

	/** split string into int value, and store them into array, if error, throws exception */
	public static long[] parseStringAsLongArray(String str,String regex)
	{
		return parseStringAsLongArray(str, regex, false, 0);
	}

	/** split string into long value, and store them into (Long)array */
	public static Long[] parseStringAsLongObjectArray(String str,String regex,boolean noerror,long error_value)
	{
        String[] arr=splitAndTrim(str, regex);

        if(arr==null){
        	return null;
        }else{
        	Long[] res=new Long[arr.length];
        	for(int i=0;i<arr.length;++i){
        		try{
        			res[i]=StringHelper.parseLong(arr[i]);
        		}catch(RuntimeException e){
        			if(noerror==false){
        				throw e;
        			}else{
        				res[i]=error_value;
        			}
        		}
        	}
        	return res;
        }
	}

	/** split string into long value, and store them into (Long)array, if error, throws exception */
	public static Long[] parseStringAsLongObjectArray(String str,String regex)
	{
		return parseStringAsLongObjectArray(str, regex, false, 0L);
	}

	/** convert byte[] to string, using the platform default charset */
	public static String newStringUTF8(byte[] bytes)
	{
		if(bytes==null){
			return null;
		}else{
			return new String(bytes,0,bytes.length);
		}
	}

	/** convert byte[] to string, using the platform default charset */
	public static String newStringUTF8(byte[] bytes, int offset, int length)
	{
		if(bytes==null){
			return null;
		}else{
		    return new String(bytes, offset, length);
		}
	}

	/** get bytes of string, using the platform default charset */
	public static byte[] getBytesUTF8(String s,int offset,int length)
	{
		if(s==null){
			return null;
		}else{
			return s.substring(offset, offset+length).getBytes();
		}
	}

	/** get bytes of string, using the platform default charset */
	public static byte[] getBytesUTF8(String s)
	{
		if(s==null){
			return null;
		}else{
			return s.getBytes();
		}
	}

	public static InetSocketAddress parseSocketAddress(String address)
	{
		// Splitting on ':' needs exactly two parts, so IPv6 literals are rejected. An empty host
		// part, as in ":8080", binds the wildcard address on that port.
		if(address==null){
			return null;
		}else{
			InetSocketAddress inetSA=null;
			String[] addr = address.split(":");
			if(addr!=null && addr.length==2 && addr[0]!=null && addr[1]!=null){
				try {
					if(addr[0]==null || addr[0].length()==0){
						inetSA = new InetSocketAddress(Integer.parseInt(addr[1].trim()));
					}else{
						inetSA = new InetSocketAddress(addr[0].trim(), Integer.parseInt(addr[1].trim()));
					}
				} catch (Exception e) {
					return null;
				}
			}else{
				return null;
			}
			return inetSA;
		}
	}

	/**
       * 1、将string字符串转成对应的unsigned long long
	 * 2、将形如0x1234567800009876的16进制内容转成long，不加0x，反之亦同
       * */
    public static long parseHexToLong(String hex){
          if(hex==null){
              return 0;
          }
          // Brace and dash stripping lets this read back the output of formatLongToHex. It also
          // strips a minus sign, so negative text is read as positive. A null input returns 0.
          hex = hex.replace("{","").replace("}", "").replace("-", "");
          // Shorter strings always fit a positive long.
          if(hex.length()<16){
             return Long.parseLong(hex,16);
          }
        // Two 8-digit halves are parsed so a top bit of 1 doesn't overflow Long.parseLong.
        // "FFFFFFFFFFFFFFFF" gives (0xFFFFFFFF<<32)+0xFFFFFFFF = -1. Characters past the 16th are
        // ignored.
        long s0=0,s1=0;
        s0=Long.parseLong(hex.substring(0, 8),16);
        s1=Long.parseLong(hex.substring(8, 16),16);
        long value =(s0<<32)+s1;
        return  value;
   }

     public static String formatLongToHex(long input){
          // The unsigned shift keeps the sign bit out of the high word. Each half is padded to 8
          // digits, so 0x1A gives "{00000000-0000001A}".
          int hight = (int)(input>>>32);
          int low = (int)input;
          String  hight_String = Integer.toHexString(hight);
          String  low_String = Integer.toHexString(low);

          int hight_needZero = 8 - hight_String.length();
          int low_needZero = 8 - low_String.length();
          StringBuffer hight_Buffer = new StringBuffer();
         StringBuffer low_Buffer = new StringBuffer();

          for (int i = 1;i<=hight_needZero;i++){
             hight_Buffer.append("0");
        }
          for (int i = 1;i<=low_needZero;i++){
               low_Buffer.append("0");
        }
          hight_Buffer.append(hight_String);
          low_Buffer.append(low_String);
          StringBuffer result = new StringBuffer("{"+hight_Buffer.toString()+"-"+low_Buffer.toString()+"}");
          String guidStr = result.toString().toUpperCase(Locale.ENGLISH);
          return guidStr;
     }

    public static String toLowerCase(String str){
          // A fixed locale keeps the result the same on every device, for example in a Turkish
          // locale where 'I' would otherwise lower to a dotless i. A null str throws.
          return str.toLowerCase(Locale.ENGLISH);
    }

    public static String loadFileAsString(File file) {
		byte[] bytearray;
		try {
			bytearray = ByteArrayHelper.loadFileAsByteArray(file);
			// Decodes with the platform default charset.
			return new String(bytearray);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

    public static String formatByteToHex(byte[] data){
    	  StringBuffer sb = new StringBuffer(); 
          for (int i = 0; i < data.length; i++) { 
              // The 0xFF mask stops negative bytes from sign-extending. One-digit values are
              // zero-padded, so 5 gives "05" and -1 gives "ff". The output is lowercase.
              if (Integer.toHexString(0xFF & data[i]).length() == 1) {
                  sb.append("0").append(Integer.toHexString(0xFF & data[i]));
              } else {
                  sb.append(Integer.toHexString(0xFF & data[i]));
              }
          }
          return sb.toString();
   } 
}
