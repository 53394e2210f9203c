/*
 * Starts a Payment with Alipay or WeChat, chosen by its type, and passes each provider's result to
 * the payment's activity if that activity implements PaymentManagerEventListener. Each provider
 * calls back with a success flag and optional text. openAlipay and openWeChat put that text into a
 * map under "message" only on success, and sendCallback then chooses which listener method to
 * call.
 */
package com.dratenor.sdk

import android.util.Log
import com.dratenor.sdk.models.Payment

class PaymentManager {

    interface PaymentManagerEventListener {
        fun onPaymentSuccess(payment: Payment, body: HashMap<String, Any>)
        fun onPaymentFailure(payment: Payment)
    }

    fun pay(payment: Payment) {
        when (payment.type) {
            Payment.PaymentProvider.ALIPAY -> openAlipay(payment)
            Payment.PaymentProvider.WECHAT -> openWeChat(payment)
            // NONE starts no transaction, so no listener method is ever called.
            Payment.PaymentProvider.NONE -> {

            }
        }
    }

    /**
     * Maps each provider to a fixed integer, and NONE gives 0.
     */
    fun getMethodId(paymentProvider: Payment.PaymentProvider) : Int {
        return when (paymentProvider) {
            Payment.PaymentProvider.ALIPAY -> 24
            Payment.PaymentProvider.WECHAT -> 1066
            Payment.PaymentProvider.NONE -> 0
        }
    }

    private fun openAlipay(payment: Payment) {
        with(Alipay(payment)) {
            startTransaction { isSuccessful, extraData ->
                Log.d("ALIPAY", "TRANSACTION WAS A SUCCESS -> $isSuccessful")

                val extraInfo = HashMap<String, Any>()
                if (isSuccessful)
                    // On success the provider must pass non-null text, or !! throws.
                    extraInfo.put("message", extraData!!)

                sendCallback(payment, isSuccessful, extraInfo)
            }
        }
    }

    private fun openWeChat(payment: Payment) {

        with(WeChat(payment)) {
            startTransaction { isSuccessful, extraData ->
                Log.d("WECHAT", "TRANSACTION WAS A SUCCESS -> $isSuccessful")

                val extraInfo = HashMap<String, Any>()
                if (isSuccessful)
                    extraInfo.put("message", extraData!!)

                sendCallback(payment, isSuccessful, extraInfo)
            }
        }
    }

    private fun sendCallback(payment: Payment, isSuccessful: Boolean, extraData: HashMap<String, Any>) {

        // If the activity does not implement the listener, the result is dropped without any
        // notice.
        if (payment.activity is PaymentManagerEventListener) {
            val listener = payment.activity as PaymentManagerEventListener
            if (isSuccessful) {
                listener.onPaymentSuccess(payment, extraData)
            } else {
                listener.onPaymentFailure(payment)
            }
        }
    }

}
