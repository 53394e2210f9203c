/*
 * Lazily created singleton that starts the payment flows declared by PayManager. Each entry point
 * stores the caller's listener, fills the static OrderInfo with a leading code (0 from pay, 1 from
 * rechargeCurrency, 2 from rechargeWallet), then asks PayInfoIml for payment info. Only pay acts
 * on success, by showing NePayFragment; the recharge methods react here only to failure. Other
 * code reads the stored listener through getPayListener to report the final result.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;

import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.helper.NPResultData;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.protocol.PayInfoIml;
import com.netease.npsdk.sh.pay.NePayFragment;
import com.netease.npsdk.usercenter.protocol.GiftInfoIml;

public class NPPayCenter implements PayManager {
	
	private static NPPayCenter instance;
    private NPPayListener mPayListener;
    private NPPayInfo mPayInfo;
    public static final String ACCOUNT_NAME = "ACCOUNT_NAME";

    private NPPayCenter(){
    	
    }

    /**
     * 在游戏调用该类时请调用该方法
     */
    public static synchronized NPPayCenter instance(){
        if(instance==null){
            instance = new NPPayCenter();
        }
        return instance;
    }

	@Override
	public void init(Context context) {
		NPPayInterface.instance().init(context);
	}
	
    @Override
	public void pay(final Activity activity,NPPayInfo payItem,NPPayListener listener){
        mPayListener = listener;
        // The product's price is passed here, while both recharge calls pass 0L and reuse orderid
        // for two arguments.
        OrderInfo.init(0, payItem.mProductId, payItem.productName, payItem.productPrice, payItem.orderid, payItem.callbackInfo, payItem.callbackURL,payItem.mCurrentcyType);
        PayInfoIml.instance().getPayInfo(activity, new NPInfoListener() {
			@Override
			public void onCallBack(int code, String msg) {	
				if(code == 0){
					//隐藏用户中心,显示支付界面
                    NPSDKHelper.hideFloatView(activity);
					final NePayFragment nePayFragment = new NePayFragment();
					FragmentTransaction fT = activity.getFragmentManager().beginTransaction();
					fT.add(nePayFragment, "NePayFragment");
					// add(fragment, tag) attaches the fragment with no container view, and
					// commitAllowingStateLoss lets the commit go through even after the activity
					// has saved its state, where commit() would throw.
					fT.commitAllowingStateLoss();

				}else {
                    // mPayListener is read when the callback runs, so if another call has replaced
                    // the listener meanwhile, that listener gets this failure.
                    mPayListener.payFail(NPResultData.GET_PAY_INFO_FAIL, msg);
				}
			}
		} );
    }

    //获取支付类结果回调
    public NPPayListener getPayListener(){
        return mPayListener;
    }

    public void setPayInfo(NPPayInfo payInfo){
        mPayInfo = payInfo;
    }

    public NPPayInfo getPayInfo(){
        return mPayInfo;
    }
    
    // 设置回调
    public void setPayListener(NPPayListener listener){
        mPayListener = listener;
    }
    
    /**
     * Delegates directly to GiftInfoIml; the listener is not stored in mPayListener.
     */
    public void checkGiftCode(final Activity activiy, final String giftcode , NPInfoListener npInfoListener){
		GiftInfoIml.instance().checkGiftCode(activiy, giftcode, npInfoListener);
    }

	@Override
	public void rechargeCurrency(final Activity activity, String orderid,NPPayListener listener) {
		mPayListener = listener;
		OrderInfo.init(1, "充值平台币", 0L, orderid, orderid, "", "");
		PayInfoIml.instance().getPayInfo(activity, new NPInfoListener() {
			
			@Override
			public void onCallBack(int code, String msg) {
				// A code of 0 is not acted on in this callback.
				if(code != 0){
                    mPayListener.payFail(NPResultData.GET_PAY_INFO_FAIL, msg);
				}				
			}
		});
		
	}

	@Override
	public void rechargeWallet(final Activity activity, String orderid, NPPayListener listener) {
		mPayListener = listener;
		OrderInfo.init(2, "充值钱包", 0L, orderid, orderid, "", "");
		PayInfoIml.instance().getPayInfo(activity, new NPInfoListener() {
			
			@Override
			public void onCallBack(int code, String msg) {
				if(code != 0){
                    mPayListener.payFail(NPResultData.GET_PAY_INFO_FAIL, msg);
				}				
			}
		});		
	}
}
