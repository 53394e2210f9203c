/*
 * Builds a short one-line description of a throwable: the toString text after its last dot, a
 * space, and then the tail of the first stack frame, cut so the whole stays near 80 characters.
 * Returns null if building it throws.
 */
package com.netease.npsdk.statistics;

import com.netease.npsdk.utils.AndroidUtils;

public class StatisticUtils {

	public static String getStringFromThrowable(Throwable throwable) {
		String result = null;
		
		try{
			StringBuilder sb = new StringBuilder();
		
			String content = throwable.toString();
			int lastIndex = content.lastIndexOf('.');
			
			// result is limited to about 80 characters
			int maxSize = Math.max(0, 80 - (content.length() - lastIndex));
			
			sb.append(content.substring(lastIndex + 1)).append(" ");
			
			StackTraceElement[] stackTraceElements = throwable.getStackTrace();
			
			if (stackTraceElements != null && stackTraceElements.length > 0) {
				String errorPoint = stackTraceElements[0].toString();
	 
				lastIndex = errorPoint.length();
				if (maxSize > lastIndex) {
					sb.append(errorPoint);
				} else {
					// A 70-character frame keeps only its last 59 characters, so the method and
					// line part survives.
					sb.append(errorPoint.substring(lastIndex - maxSize));
				}
			}
			
			result = sb.toString();
		}catch(Throwable e){
			AndroidUtils.log(e);
			result = null;
		}
		return result;
	}
}
