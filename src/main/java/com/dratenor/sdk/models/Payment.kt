/*
 * Mutable payment data: activity is lateinit and must be set before use, and type picks the
 * provider.
 */
package com.dratenor.sdk.models

import android.app.Activity

class Payment {
    enum class PaymentProvider {
        NONE, ALIPAY, WECHAT
    }

    lateinit var activity: Activity
    var id: Int = 0
    var type: PaymentProvider = PaymentProvider.NONE
    var amount: Int = 0
    var currency: String = ""
    var instructions: String = ""
}
