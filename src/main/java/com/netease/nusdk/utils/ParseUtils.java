package com.netease.nusdk.utils;

import com.netease.npsdk.utils.StringHelper;

/**
 * 字符串解析工具, 即 npsdk 的 StringHelper (方法同名同参数).
 */
public class ParseUtils extends StringHelper {
}
