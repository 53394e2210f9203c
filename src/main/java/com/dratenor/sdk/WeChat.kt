/*
 * Sends a WeChat Pay request built from the payment's instructions and waits for the result, which
 * arrives as a local broadcast carrying an "error_code" extra. The constructor creates the API
 * handle and registers the receiver. startTransaction must therefore run before any broadcast
 * arrives, because the receiver calls the callback stored there. The receiver handles only the
 * first result, treats "0" as success and then unregisters itself. If parsing or sending fails, a
 * "-1" result goes to the same receiver.
 */
package com.dratenor.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.preference.PreferenceManager
import android.support.v4.content.LocalBroadcastManager
import android.util.Log
import com.dratenor.sdk.models.Payment
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.HttpUrl

class WeChat(private val payment: Payment) {

    private lateinit var paymentProviderCallback: (isSuccessful:Boolean, extraData: String?) -> Unit
    private val TAG = "dratenor.sdk.WeChat"
    /**
     * Set by the first result so that any later broadcast is ignored.
     */
    private var ended = false
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (ended) return
            ended = true
            val errorCode = intent.getStringExtra("error_code")

            Log.d(TAG, "WeChat payment result: $errorCode")

            // A missing error_code gives null, which does not equal "0" and so counts as failure.
            paymentProviderCallback(errorCode.equals("0"), "Error code is $errorCode")

            LocalBroadcastManager.getInstance(payment.activity).unregisterReceiver(this)
        }
    }

    private var iwxApi: IWXAPI? = null

    init {
        iwxApi = WXAPIFactory.createWXAPI(payment.activity, null)
        LocalBroadcastManager.getInstance(payment.activity).registerReceiver(mMessageReceiver, IntentFilter("com.dratenor.sdk.wechat_broadcast_message"))
    }

    fun startTransaction(callback: (isSuccessful:Boolean, extraData: String?) -> Unit) {
        paymentProviderCallback = callback

        Thread(Runnable {
            // instructions => (String) "appid={APP_ID}&partnerid={PARTNER_ID}&prepayid={PREPAY_ID}&package={PACKAGE}&noncestr={NONCE_STR}&timestamp={TIMESTAMP}&sign={SIGN}"
            val httpUrl = HttpUrl.parse("https://url.com?${payment.instructions}")

            if (httpUrl != null) {
                val req = PayReq()
                req.appId = httpUrl.queryParameter("appid")
                req.partnerId = httpUrl.queryParameter("partnerid")
                req.prepayId = httpUrl.queryParameter("prepayid")
                req.packageValue = httpUrl.queryParameter("package")
                req.nonceStr = httpUrl.queryParameter("noncestr")
                req.timeStamp = httpUrl.queryParameter("timestamp")
                req.sign = httpUrl.queryParameter("sign")

                val preferences = PreferenceManager.getDefaultSharedPreferences(payment.activity)
                preferences.edit().putString("wechat_app_id", req.appId).apply()

                iwxApi!!.registerApp(req.appId)

                Log.d(TAG, "Sending request to WeChat app")
                // A true return ends the thread, and the result then comes only through the
                // broadcast.
                if (iwxApi!!.sendReq(req)) return@Runnable
            }
            // no answer can come from WeChat: end as a failed answer would
            payment.activity.runOnUiThread { mMessageReceiver.onReceive(payment.activity, Intent().putExtra("error_code", "-1")) }
        }).start()
    }
}
