/*
 * Creates one payExtendImpl on first use and reuses it. Each call still passes the current context
 * and request, which replace the stored ones.
 */
package com.netease.nusdk.npsdk.stub;

import android.content.Context;

import com.netease.nusdk.base.IPayExtend;
import com.netease.nusdk.base.PayInfo;

public class PayExtendFactory implements IPayExtend{
	private payExtendImpl payExtend;
	
	@Override
	public void payExtend(Context context, PayInfo payItem) {
		if(payExtend == null){
			payExtend = new payExtendImpl(context, payItem);
		}
		payExtend.payExtend(context, payItem);
	}

}
