package com.netease.nusdk.npsdk.stub;

import com.netease.nusdk.dispatch.DownloadTask;

/**
 * 签名: 参数串与密钥相连后取 MD5 (十六进制, 即 DownloadTask.md5Hex).
 */
class MD5 {

	static String sign(String param, String secretKey) {
		return DownloadTask.md5Hex(param + secretKey);
	}
}
