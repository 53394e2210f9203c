/*
 * Static helper that keeps the process-wide Context and main Handler, reads values from the app's
 * manifest meta-data, checks network state, and validates email, phone, password and user-name
 * strings. init must run first, because it stores the Context that the app-id, channel, CP-id and
 * Middle getters read, and it caches the channel id once. The typed meta-data readers catch any
 * failure and return null or 0, and several getters turn those results into defaults. The login
 * flag, init flag and pay type are plain static fields shared by all callers.
 */
package com.netease.npsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IUtils {
	public static Context context;
	public static Handler mainHandler;
	
	private static boolean loginFlag = false;
    
    private static boolean initFlag = false;
    
    private static int midChannelId = 0;
    
    private static long payType = 0L;
	
    public final static int MIN_LENGTH = 6;
    public final static int MAX_LENGTH = 20;
    
	/**
	 * Network types probed by checkNetwork, in this order; the first one that is connected or
	 * connecting ends the check.
	 */
	private static final int[] NETWORKS_TO_CHECK = {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIMAX};
    
    /**
     * Must run before the no-argument getters that read context; midChannelId is computed here
     * once from the com.sub.channelid meta-data entry, and is 0 when that entry is absent.
     */
    public static void init( Context ctx ) {
    	context = ctx;
    	midChannelId = getChannel( ctx );
    	LogHelper.log( "midChannelId = " + midChannelId );
    }
    
    public static Context getContext() {
    	if ( context != null ) {
    		return context;
    	}
    	return null;
    }
    
    /**
     * The Handler is created lazily on the main looper of context; if init has not run,
     * construction throws, null is returned and the next call tries again.
     */
    public static Handler getMainHandler() {
    	if ( mainHandler == null ) {
    		try {
    			mainHandler = new Handler( context.getMainLooper() );
    		} catch ( Throwable e ) {
    			mainHandler = null;
    		}
    	}
    	
    	return mainHandler;
    }
	
	/**
	 * 获取渠道号
	 */
	public static int getChannel( Context context ) {
		return IUtils.getMetaDataInt( context, "com.sub.channelid" );
	}
	
	public static long getMiddleChannelId() {
		return midChannelId;
	}
	
	/**
	 * A missing key or a failed lookup yields the fallback "SNOWFISH"; getChannelId uses the same
	 * fallback.
	 */
	public static String getAppId() {
		String cm = getMetaDataString( context, "com.snowfish.appid" );
		if ( cm == null ) {
			cm = "SNOWFISH";
		}
		return cm;
	}
	
	/**
	 * 获取渠道ID
	 */
	public static String getChannelId() {
		String cm = getMetaDataString( context, "com.snowfish.channelid" );
		if ( cm == null ) {
			cm = "SNOWFISH";
		}
		return cm;
	}
	
	/**
	 * 获取TapTap频道ID
	 */
	public static int getTapTapId() {
		return getMetaDataInt( context, "com.channel.taptap" );
	}
	
	/**
	 * 获取游戏CPID
	 */
	public static String getCPId() {
		// A missing key reads as 0, so the result is then the string "0".
		int cm = getMetaDataInt( context, "com.snowfish.cpid" );
		return "" + cm;
	}
	
	/**
	 * 获取 APN信息
	 */
    public static String getCurrentAPN() {
    	// Stays empty when context is null, when no network is active, or when the lookup throws.
    	String s = "";
    	try {
    		if ( context != null ) {
    			ConnectivityManager cMgr = ( ConnectivityManager ) context.getSystemService( 
    					Context.CONNECTIVITY_SERVICE );
    			NetworkInfo ni = cMgr.getActiveNetworkInfo();
    			if ( ni != null ) {
    				s = ni.getExtraInfo();
    			}
    		}
    	} catch ( Throwable t ) {}
		return s;
	}
    
    /**
     * Returns true as soon as any probed type is connected or connecting; types with no info are
     * skipped, and any throwable gives false.
     */
    public static boolean checkNetwork() {
    	boolean result = false;
    	
    	try {
    		ConnectivityManager cm = ( ConnectivityManager )context.getSystemService( 
    				Context.CONNECTIVITY_SERVICE );
    		if ( cm == null ) {
    			LogHelper.log( "checkNetwork cm == null" );
    		}
			for ( int id : NETWORKS_TO_CHECK ) {
				NetworkInfo net = cm.getNetworkInfo( id );

				if ( net == null ) {
					LogHelper.log( "checkNetwork #id = " + id + " #net == null" );
					continue;
				}

				NetworkInfo.State state = cm.getNetworkInfo( id ).getState();
				if ( state == NetworkInfo.State.CONNECTED || 
						state == NetworkInfo.State.CONNECTING ) {
					return true;
				}
			}
    	} catch ( Throwable e ) {
			LogHelper.log( "checkNetwork Throwable:" + e.getMessage() );
		}
			
		return result;
	}
    
    /**
     * 获取APK名字, 即android:label="@string/app_name"配置
     */
    public static String getApkName( Context context ) {
    	String applicationName = null;
    	
    	try {
    		ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo( context.getPackageName(), 0 );
    		// Any failure, including the cast of the label to String, is logged and gives null.
    		applicationName =  (String) context.getPackageManager().getApplicationLabel(applicationInfo);
    	} catch ( Throwable e ) {
    		LogHelper.log( "getApkName Throwable:" + e.getMessage() );
    	}
    	 	
    	return applicationName;
	}
    
    /**
     * 获取文件配置信息
     */
    public static String getMetaDataString( Context context, String key ) {
		String value = null;
		try {
			// Reads the meta-data Bundle on each call; a missing key gives null, and a missing
			// Bundle or a failed package lookup is caught and also gives null.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA );
			value = ai.metaData.getString( key );
		} catch ( Throwable e ) {
			LogHelper.log( "getMetaDataString Throwable:" + e.getMessage() );
		}
		
		return value;
	}
    
    /**
     * 获取文件配置信息
     */
    public static int getMetaDataInt( Context context, String key ) {
		int value = 0;
		try {
			// Bundle.getInt gives 0 for a missing key, and any caught failure also leaves 0, so
			// callers see 0 in both cases.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA );
			value = ai.metaData.getInt( key );
		} catch ( Throwable e ) {
			LogHelper.log( "getMetaDataInt Throwable:" + e.getMessage() );
		}
		
		return value;
	}
    
    /**
     * 获取文件配置信息
     */
    public static long getMetaDataLong( Context context, String key ) {
		long value = 0l;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA );
			// Same as the int reader: 0L for a missing key or any failure.
			value = ai.metaData.getLong( key );
		} catch ( Throwable e ) {
			LogHelper.log( "getMetaDataLong Throwable:" + e.getMessage() );
		}
		
		return value;
	}
    
    /**
     * 获取Middle appid
     */
    public static long getMiddleAppid() {
    	// The int meta-data value is widened to long; 0 means it is absent or the read failed.
    	int cm = getMetaDataInt( context, "com.sfchannel.appid" );
	    LogHelper.log( "getMiddleAppid:" + cm );
	    if ( cm == 0 ) {
	    	return 0l;
	    }
		return cm;
    }
    
    /**
     * 获取Middle appkey
     */
    public static String getMiddleAppKey() {
    	// A missing key gives an empty string rather than null.
    	String cm = getMetaDataString( context, "com.sfchannel.appkey" );
	    if ( cm == null ) {
	    	cm = "";
	    }
		return cm;
    }
    
    /**
     * 设置支付类型
     */
    public static void setPayType( long type ) {
    	payType = type;
    }
    
    public static long getPayType() {
    	return payType;
    }
    
    /**
     * 设置初始化标识
     */
    public static void setInitFlag( boolean flag ) {
    	initFlag = flag;
    }
    
    public static boolean getInitFlag() {
    	return initFlag;
    }
    
    /**
     * 设置登录标识
     */
    public static void setLoginFlag( boolean flag ) {
    	loginFlag = flag;
    }
    
    public static boolean getLoginFlag() {
    	return loginFlag;
    }

	/**
	 *  验证邮箱正则表达式
	 */
	public static boolean checkEmailValid( String email ) {
		boolean tag = true;
		final String pattern = "^(?=[^@]{2})[a-z0-9A-Z]+([_\\-\\.][a-z0-9A-Z]+)*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		final Pattern pattern1 = Pattern.compile( pattern );
		final Matcher mat = pattern1.matcher( email );

		if ( !mat.find() ) {
			tag = false;
		}
		return tag;
	}
	   /*校验汉字*/
    public static boolean isChinese(String strName) {
    	// The whole string must consist of characters in U+4E00–U+9FA5; the empty string fails
    	// because of the +.
    	return strName.matches("[\\u4e00-\\u9fa5]+"); 
    	} 
	/**
	 * 验证手机号码正则表达式
	 */
	public static boolean checkPhoneNumValid( String phoneNumber ) {
		boolean isValid = false;

		// Both forms need 11 digits, grouped 3-3-5 or 3-4-4, with optional parentheses round the
		// first group and an optional dash or space between groups; e.g. "(138) 1234-5678" matches
		// the second form.
		String expression1 = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";
		String expression2 = "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
		CharSequence inputStr = phoneNumber;
		Pattern pattern1 = Pattern.compile( expression1 );
		Matcher matcher1 = pattern1.matcher( inputStr );
		Pattern pattern2 = Pattern.compile( expression2 );
		Matcher matcher2 = pattern2.matcher( inputStr );
		if ( matcher1.matches() || matcher2.matches() ) {
			isValid = true;
		}

		return isValid;
	}
	
	/**
	 * 验证密码正则表达式
	 */
	public static boolean checkPasswdValid( String passwd ) {
		boolean isValid = false;
		if ( passwd.length() < MIN_LENGTH || passwd.length() > MAX_LENGTH )
	        return isValid;
	    // 6~16位（字母、数字）区分大小写
	    String format = "[A-Za-z0-9]+"; 
		if ( passwd.isEmpty() )
	        return isValid;
		// This second check narrows the accepted length to 6–16, tighter than
		// MIN_LENGTH–MAX_LENGTH above; e.g. a 17-character password is rejected here.
		if ( passwd.length() < 6 || passwd.length() > 16 )
	        return isValid;
		Pattern pattern = Pattern.compile( format );
		Matcher matcher = pattern.matcher( passwd );
		// matches() requires the whole password to be ASCII letters and digits.
		if ( matcher.matches() )
			isValid = true;

		return isValid;
	}
	
	public static boolean checkUserNameValid( String account ) {
		boolean isValid = false;
		if ( account.isEmpty() || account.length() < MIN_LENGTH || account.length() > MAX_LENGTH ) {
			return isValid;
		}
		// Rejects a leading digit: "1abcde" fails here, while "abc123" goes on.
		if (account.substring(0, 1).matches("^[0-9]*$")) {  // 验证首字符不能为数字
			return isValid;
		}
		
	    // 6~20位（字母、数字），首字符不能为数字，区分大小写
	    String format = "^[A-Za-z0-9]+"; 
		Pattern pattern = Pattern.compile( format );
		// matches() applies the pattern to the whole string even with only the ^ anchor, so any
		// non-alphanumeric character rejects the name.
		Matcher matcher = pattern.matcher( account );
		if ( matcher.matches() ) {
			isValid = true;
		}
		
		return isValid;
	}
    
    public  static String bytesToString(byte[] data){
    	// Decodes with the platform default charset.
    	return new String(data);

    }
}
