/*
 * Shows a payment dialog with the order amount, the product name, the app's icon and label, and
 * one selectable row per entry in LoginInfo.mListPayTypes, then starts the chosen channel on
 * confirm. The selected channel code lives in mPayType. initView sets it to the first row, and row
 * clicks replace it. onNoDoubleClick sends it to doPay (codes 5 and 2), to NeDrateNorActivity
 * (1001), or straight to NPDrateNor with the static s2pListener (1002, 1003). Results reach the
 * listener taken from NPPayCenter. NPConst.IS_SHOW_FLOAT is cleared while the dialog is open and
 * set again on back, cancel, payment results and destroy. A "WX_HOME" broadcast closes the dialog.
 */
package com.netease.npsdk.sh.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.helper.NPResultData;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.pay.NPPayInterface;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.dratenor.NPDrateNor;
import com.netease.npsdk.pay.dratenor.NPDrateNorListener;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.PayType;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.dratenor.sdk.models.Payment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NePayFragment extends BaseFragment

{
    static final String TAG = NePayFragment.class.getName();
    
    /**
     * Taken from NPPayCenter in onCreateView, so the pay center's listener has to be set before
     * this fragment is shown; it gets success and cancel results.
     */
    private NPPayListener    payListener;
    /**
     * One selection indicator per pay row, indexed like mList; a row click repaints all of them so
     * only the tapped one shows as selected.
     */
    private ImageView[]      imRight;
    
    /**
     * initView replaces this with the shared LoginInfo.mListPayTypes list itself, so the rows
     * follow that list's order.
     */
    private List<PayType>    mList       = new ArrayList<PayType>();
    
    private TextView         tvPayAmount;
    private ImageView        ivGameIcon;
    private TextView         tvGameName;
    private TextView         tvProductName;
    
    private TextView         tvCancle;
    private Button           btnOk;
    private LinearLayout     llPayChannel;
    
    /**
     * Channel code of the selected row (5, 2, 12, 1001, 1002 or 1003 in the switches below). If
     * the pay-type list is empty it stays 0, and pressing OK falls into the default branch and
     * starts nothing.
     */
    private int              mPayType;
    private LoadingDialog    mLoadingDialog;
    private Drawable         appIcon;
    private String           appName;
    
    /**
     * Static, so every instance shares it; initView overwrites it with the order's product id.
     */
    private static String    SKU_GAS               = "";
    // gas subscription SKU for the "infinite gas plan"
    static final String      SKU_INFINITE_GAS_MONTHLY  = "infinite_gas_monthly";
    static final String      SKU_INFINITE_GAS_YEARLY   = "infinite_gas_yearly";
    // how many gas in a tank?
    static final int         TANK_MAX              = 4;
    static final String      SKU_PREMIUM           = "premium";
    
    int                      mTank;
    // Does the user have the premium upgrade?
    boolean                  mIsPremium            = false;
    String                   mInfiniteGasSku       = "";
    // Will the subscription auto-renew?
    boolean                  mAutoRenewEnabled     = false;
    // Does the user have an active subscription to the infinite gas plan?
    boolean                  mSubscribedToInfiniteGas = false;
    /**
     * Static and reassigned on each onCreateView, so NeDrateNorActivity reaches the listener of
     * the most recently created fragment. It is null until a fragment has built its view.
     */
    private static NPDrateNorListener s2pListener;
    
    /**
     * Closes the dialog when a "WX_HOME" broadcast arrives. dismissAllowingStateLoss still works
     * after the activity has saved its state, where a plain dismiss would throw.
     */
    protected BroadcastReceiver broadcast          = new BroadcastReceiver()
                                                   {
                                                       @Override
                                                       public void onReceive(Context context, Intent intent)
                                                       {
                                                           String action = intent.getAction();
                                                           switch (action)
                                                           {
                                                               case "WX_HOME":
                                                                   dismissAllowingStateLoss();
                                                                   break;
                                                           }
                                                       }
                                                   };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // The float view stays hidden while this dialog is open; each exit path below sets the
        // flag back to true.
        NPConst.IS_SHOW_FLOAT = false;
        getDialog().setCanceledOnTouchOutside(false);
        // Returning true consumes every key event. Only BACK acts: it restores the float view,
        // reports PAY_CANCEL and closes the dialog, the same as the cancel button.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
            {
                LogHelper.log("+++++++++++++A");
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    LogHelper.log("+++++++++++++B");
                    NPConst.IS_SHOW_FLOAT = true;
                    NPSDKHelper.showFloatView(getActivity());
                    payListener.payFail(NPResultData.PAY_CANCEL, "pay canceled.");
                    dismissAllowingStateLoss();
                }
                return true;
            }
        });
        
        // Shown by doPay and the 1002/1003 branches; dismissed by the result callbacks and by
        // onPause.
        mLoadingDialog = new LoadingDialog(getActivity());
        // 注册接收事件
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WX_HOME");
        // Registered on the hosting activity; onDestroy unregisters it, so the two calls must stay
        // paired.
        getActivity().registerReceiver(broadcast, intentFilter);
        
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_pay_fragment"), container);
        payListener = NPPayCenter.instance().getPayListener();
        
        // dratenor init
        s2pListener = new NPDrateNorListener()
        {
            
            @Override
            public void onSuccess(int code, String msg)
            {
                LogHelper.log("NPDrateNor Success: code = " + code + " msg = " + msg);
                
                // On success the spinner is dismissed and the flag restored. The UI-thread block
                // then shows the float view, passes msg to the pay listener and closes the dialog.
                if (mLoadingDialog != null)
                {
                    mLoadingDialog.dismiss();
                }
                // 支付成功
                NPConst.IS_SHOW_FLOAT = true;
                getActivity().runOnUiThread(new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        NPSDKHelper.showFloatView(getActivity());
                        payListener.paySuccess(msg);
                        dismissAllowingStateLoss();
                    }
                });
            }
            
            @Override
            public void onFail(int code, String msg)
            {
                LogHelper.log("NPDrateNor Fail: code = " + code + " msg = " + msg);
                // 支付失败
                NPConst.IS_SHOW_FLOAT = true;
                // On failure only the float view and spinner are reset. The pay listener is not
                // called and the dialog stays open, so the user can pick again.
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        NPSDKHelper.showFloatView(getActivity());
                    }
                });
                if (mLoadingDialog != null)
                {
                    mLoadingDialog.dismiss();
                }
            }
        };
        
        initView(view);
        return view;
    }
    
    /**
     * 初始化view
     * 
     * @param view
     */
    @SuppressWarnings("deprecation")
    private void initView(View view)
    {
        // Views are looked up by resource name through ResourceUtils, so the names must exist in
        // the "ne_sh_pay_fragment" layout.
        llPayChannel = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "sdk_pay_button"));
        tvPayAmount = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "pay_amount"));
        ivGameIcon = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "game_icon"));
        tvGameName = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "game_name"));
        tvProductName = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "product_name"));
        tvCancle = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "cancle"));
        btnOk = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ok"));
        
        // The fragment itself is the listener for both buttons; onNoDoubleClick below tells them
        // apart by the "cancle" and "ok" ids.
        btnOk.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
        
        SKU_GAS = OrderInfo.getProductId();
        // set pay amount text
        String payAmount = String.format(Locale.CHINA, "%.2f", OrderInfo.getTotalFee() / (float) 100);
        LogHelper.log("amount++++++++" + OrderInfo.getTotalFee());
        LogHelper.log("amount+++str+++++" + payAmount);
        LogHelper.log("product_name+++str+++++" + OrderInfo.getProductName());
        tvPayAmount.setText(payAmount);
        
        // set product name
        String productName = OrderInfo.getProductName();
        tvProductName.setText(productName);
        
        // Fills appIcon and appName. If the lookup fails both stay null, which leaves the icon
        // blank and the name empty.
        getAppInfo();
        ivGameIcon.setBackground(appIcon);
        tvGameName.setText(appName);
        
        // pay types list
        mList = LoginInfo.mListPayTypes;
        // Captured as final so the row click handlers can loop over the same count.
        final int size = mList.size();
        int rowCount = (size - 1) / 2 + 1;

        imRight = new ImageView[size];
        for (int i = 0; i < size; i++)
        {
            // Each row is a RelativeLayout tagged with its index, 39dp high, with 14dp side
            // margins and a 6dp top margin, appended to llPayChannel in list order.
            final RelativeLayout rl = new RelativeLayout(getActivity());
            rl.setTag(i);
            rl.setGravity(Gravity.CENTER_VERTICAL);
            rl.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_pay_button"));
            LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    dip2pixel(39));
            rlp.setMargins(dip2pixel(14), dip2pixel(6), dip2pixel(14), 0);
            TextView tv = new TextView(getActivity());
            tv.setShadowLayer(2, 0, 2, Color.parseColor("#FFECECEC"));
            rl.addView(tv, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            llPayChannel.addView(rl, rlp);
            // Left group: channel icon plus name, vertically centered and 16dp from the row's left
            // edge.
            LinearLayout ll_left = new LinearLayout(getActivity());
            RelativeLayout.LayoutParams llp_left = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    dip2pixel(21));
            llp_left.addRule(RelativeLayout.CENTER_VERTICAL);
            llp_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ll_left.setGravity(Gravity.CENTER_VERTICAL);
            llp_left.setMargins(dip2pixel(16), 0, 0, 0);
            rl.addView(ll_left, llp_left);
            ImageView im = new ImageView(getActivity());
            LinearLayout.LayoutParams llp_im = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_left.addView(im, llp_im);
            TextView tv_name = new TextView(getActivity());
            LinearLayout.LayoutParams llp_tv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            tv_name.setGravity(Gravity.CENTER);
            tv_name.setTextColor(Color.parseColor("#505050"));
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(15));
            llp_tv.setMargins(dip2pixel(10), 0, 0, 0);
            ll_left.addView(tv_name, llp_tv);
            
            imRight[i] = new ImageView(getActivity());
            RelativeLayout.LayoutParams llp_im_right = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            
            // Row 0 starts as selected, matching the default mPayType set from the first entry
            // below.
            if (i == 0)
            {
                imRight[i]
                        .setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_selected"));
            }
            else
            {
                imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                        "ne_sh_sdk_icon_item_unselected"));
            }
            
            llp_im_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            llp_im_right.setMargins(0, 0, dip2pixel(5), 0);
            llp_im_right.addRule(RelativeLayout.CENTER_VERTICAL);
            rl.addView(imRight[i], llp_im_right);
            PayType payType = mList.get(i);
            if (i == 0)
            {
                // 第一个是默认支付方式，记录paytype
                mPayType = payType.getType();
            }
            
            // Maps the channel code to a label and icon. 1001 and 1002 reuse the Alipay and WeChat
            // labels with their own icons, and an unknown code leaves the row with no label or
            // icon.
            switch (payType.getType())
            {
                case 5:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_wx"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                            "ne_sh_icon_sdk_pay_channel_wechat"));
                    break;
                case 2:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_ali"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                            "ne_sh_icon_sdk_pay_channel_alipay"));
                    break;
                case 12:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_google"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                            "ne_sh_icon_sdk_pay_channel_google"));
                    break;
                case 1001: // dratenor alipay
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_ali"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                            "ne_sh_icon_sdk_pay_channel_smart2alipay"));
                    break;
                case 1002: // dratenor wechat
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_wx"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                            "ne_sh_icon_sdk_pay_channel_smart2wechat"));
                    break;
                case 1003: // dratenor unionpay
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_uni"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                            "ne_sh_icon_sdk_pay_channel_smart2unionpay"));
                    break;
                default:
                    break;
            }
            // Reads the row index from its tag and repaints every indicator so only that row is
            // marked. It then stores that row's code, e.g. with codes [2, 5, 1001], tapping the
            // third row selects index 2 and sets mPayType to 1001.
            rl.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    int index = (int) rl.getTag();
                    for (int i = 0; i < size; i++)
                    {
                        if (i == index)
                        {
                            imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                                    "ne_sh_sdk_icon_item_selected"));
                        }
                        else
                        {
                            imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                                    "ne_sh_sdk_icon_item_unselected"));
                        }
                    }
                    mPayType = payType.getType();
                    
                }
                
            });
        }
    }
    
    /**
     * Shows the spinner and starts a payment through NPPayInterface with one of the
     * com.netease.npsdk.pay.PayType constants. On success it restores the float view, closes the
     * dialog and passes the order id to the pay listener. On failure it only logs and resets the
     * float view and spinner, leaving the dialog open without notifying the pay listener.
     */
    public void doPay(int type)
    {
        mLoadingDialog.show();
        NPPayInterface.instance().pay(getActivity(), type, new NPPayListener()
        {
            
            @Override
            public void paySuccess(String orderId)
            {
                if (mLoadingDialog != null)
                {
                    mLoadingDialog.dismiss();
                }
                NPConst.IS_SHOW_FLOAT = true;
                // The float view is shown through runOnUiThread because the pay callback may
                // arrive on another thread.
                getActivity().runOnUiThread(new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        NPSDKHelper.showFloatView(getActivity());
                    }
                });
                dismissAllowingStateLoss();
                LogHelper.log("NePayFragment paySuccess. orderId = " + orderId);
                payListener.paySuccess(orderId);
            }
            
            @Override
            public void payFail(int errorCode, String msg)
            {
                if (mLoadingDialog != null)
                {
                    mLoadingDialog.dismiss();
                }
                NPConst.IS_SHOW_FLOAT = true;
                getActivity().runOnUiThread(new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        NPSDKHelper.showFloatView(getActivity());
                    }
                });
                LogHelper.log("NePayFragment payFail. errorCode = " + errorCode + " errorMsg = " + msg);
            }
        });
    }
    
    @Override
    public void onNoDoubleClick(View view)
    {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "cancle"))
        {
            NPConst.IS_SHOW_FLOAT = true;
            NPSDKHelper.showFloatView(getActivity());
            payListener.payFail(NPResultData.PAY_CANCEL, "pay canceled.");
            dismissAllowingStateLoss();
        }
        else if (id == ResourceUtils.getResourceId(getActivity(), "ok"))
        {
            LogHelper.log("paytype+++++++++" + mPayType);
            // The float view is hidden before any channel starts; every result path above shows it
            // again.
            NPSDKHelper.hideFloatView(getActivity());
            // 5 maps to WX_PLUGIN and 2 to APLIPAY_WEB through doPay. 1002 pays through NPDrateNor
            // with the WECHAT provider, and 1003 passes a null provider. Both report to
            // s2pListener. Any other code, including 0 from an empty list, starts nothing.
            switch (mPayType)
            {
                case 5:
                    doPay(com.netease.npsdk.pay.PayType.WX_PLUGIN);
                    break;
                case 2:
                    doPay(com.netease.npsdk.pay.PayType.APLIPAY_WEB);
                    break;
                case 1001: // dratenor alipay runs in its own activity
                    LogHelper.log("dratenor alipay ");
                    // This fragment stays open underneath. The activity reports through
                    // NPPayCenter and through getNPS2PListener, and this fragment's onPause hides
                    // its own spinner.
                    Intent intent = new Intent(getActivity(), NeDrateNorActivity.class);
                    startActivity(intent);
                    break;
                case 1002:
                    mLoadingDialog.show();
                    NPDrateNor.instance().pay(getActivity(), 1002, Payment.PaymentProvider.WECHAT, s2pListener);
                    break;
                case 1003:
                    mLoadingDialog.show();
                    NPDrateNor.instance().pay(getActivity(), 1003, null, s2pListener);
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Lets NeDrateNorActivity reach the listener of the most recently created fragment; it returns
     * null before any onCreateView.
     */
    public static NPDrateNorListener getNPS2PListener()
    {
        return s2pListener;
    }
    
    // 获取app信息
    private void getAppInfo()
    {
        try
        {
            String pkName = this.getActivity().getPackageName();
            if (pkName != null)
            {
                PackageManager pm = this.getActivity().getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(pkName, 0);
                appIcon = appInfo.loadIcon(pm);
                appName = appInfo.loadLabel(pm).toString();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Restores the float flag and unregisters the receiver. This relies on onCreateView having
     * registered it, since unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    public void onDestroy()
    {
        NPConst.IS_SHOW_FLOAT = true;
        if (broadcast != null)
        {
            getActivity().unregisterReceiver(broadcast);
        }
        super.onDestroy();
        
    }
    
    /**
     * The spinner is dismissed whenever the fragment pauses, e.g. when NeDrateNorActivity or a
     * payment app comes to the front, even if the payment is still in progress.
     */
    public void onPause()
    {
        super.onPause();
        if (mLoadingDialog != null)
        {
            mLoadingDialog.dismiss();
        }
    }

}
