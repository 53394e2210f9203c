/*
 * Runs the Alipay payment for channel code 1001 inside its own activity. onCreate shows a loading
 * dialog and starts the payment through NPDrateNor, using a listener that reports results to the
 * pay listener held by NPPayCenter. The class also receives PaymentManager success and failure
 * events. Each of these closes the dialog, finishes the activity and passes a fixed code and
 * message to NePayFragment's static listener. That listener is only set once a NePayFragment has
 * built its view.
 */
package com.netease.npsdk.sh.pay;

import android.os.Bundle;

import com.netease.npsdk.helper.NPResultData;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.pay.dratenor.NPDrateNor;
import com.netease.npsdk.pay.dratenor.NPDrateNorListener;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.dratenor.sdk.PaymentManager;
import com.dratenor.sdk.models.Payment;

import java.util.HashMap;

public class NeDrateNorActivity extends BaseActivity implements PaymentManager.PaymentManagerEventListener

{
    
    private LoadingDialog mLoadingDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The dialog is shown before the layout is set, so the spinner is already up while the
        // payment starts.
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_dratenor_layout"));
        LogHelper.log("dratenor alipay 1");
        
        // Do the dratenor pay process.
        NPDrateNor.instance().pay(this, 1001, Payment.PaymentProvider.ALIPAY, new NPDrateNorListener()
        {
            
            @Override
            public void onSuccess(int code, final String msg)
            {
                
                NeDrateNorActivity.this.runOnUiThread(new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        
                        NPPayCenter.instance().getPayListener().paySuccess(msg);
                    }
                });
            }
            
            @Override
            public void onFail(int code, final String msg)
            {
                if(mLoadingDialog != null)
                {
                    mLoadingDialog.dismiss();
                }
                // finish() only asks for the activity to close, so the runnable posted on the next
                // line still runs and reports PAY_FAIL.
                NeDrateNorActivity.this.finish();
                NeDrateNorActivity.this.runOnUiThread(new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        
                        NPPayCenter.instance().getPayListener().payFail(NPResultData.PAY_FAIL, msg);
                    }
                });
            }
        });
    }

    /**
     * Reports code 3 to the fragment's listener, whose onFail restores the float view and hides
     * its spinner but does not notify the pay listener.
     */
    public void onPaymentFailure(Payment payment)
    {
        LogHelper.log("NPDrateNor onPaymentFailure. Payment failed from: " + payment.getType());
        if(mLoadingDialog != null)
        {
            mLoadingDialog.dismiss();
        }
        NeDrateNorActivity.this.finish();
        // onFail(int code, String msg) invoke in failure process.
        NePayFragment.getNPS2PListener().onFail(3, "NPDrateNor onPaymentFailure.");
    }
    
    /**
     * Reports code 0 to the fragment's listener, whose onSuccess passes this fixed message to
     * paySuccess and closes the pay dialog.
     */
    public void onPaymentSuccess(Payment payment, HashMap<String, Object> body)
    {
        LogHelper.log("NPDrateNor onPaymentSuccess. Payment successful from : " + payment.getType());
        if(mLoadingDialog != null)
        {
            mLoadingDialog.dismiss();
        }
        NeDrateNorActivity.this.finish();
        // onSuccess(int code, String msg) invoke in success process.
        NePayFragment.getNPS2PListener().onSuccess(0, "NPDrateNor onPaymentSuccess.");
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
}
