/*
 * Offers no exit screen of its own; it only tells a non-null listener, through onNoExiterProvide,
 * that no exiter is provided.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IExiter;
import com.netease.nusdk.helper.NEOnlineExitListener;

public class ExiterImpl implements IExiter{

	@Override
	public void exit(Activity paramActivity, NEOnlineExitListener paramNEOnlineExitListener) {
		Log.e("NUSDK_npsdk", "exit");
		if(paramNEOnlineExitListener != null){
			paramNEOnlineExitListener.onNoExiterProvide();
		}
	}

}
