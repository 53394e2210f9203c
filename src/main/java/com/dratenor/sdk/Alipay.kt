/*
 * Runs an Alipay payment from the payment's instructions on a worker thread, then reports the
 * result to the callback on the activity's UI thread; both the success and the pending status
 * count as successful.
 */
package com.dratenor.sdk

import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.dratenor.sdk.models.AlipayResult
import com.dratenor.sdk.models.Payment

class Alipay(val payment: Payment) {

    fun startTransaction(callback: (isSuccessful:Boolean, extraData: String?) -> Unit) {

        // PayTask.pay blocks until the Alipay flow ends, so it runs off the UI thread.
        Thread(Runnable {
            val alipay = PayTask(payment.activity)
            val result = alipay.pay(payment.instructions, true)
            val alipayResult = AlipayResult(result)
            val resultInfo = alipayResult.result
            val resultStatus = alipayResult.resultStatus

            // The callback always runs on the UI thread and receives the result text in every
            // branch.
            payment.activity.runOnUiThread {
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Pagamento realizado com sucesso.
                    callback(true, resultInfo)
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // Pagamento em espera, pode já ter sido feito.
                    callback(true, resultInfo)
                } else {
                    // Erro.
                    callback(false, resultInfo)
                }
            }
        }).start()
    }
}
