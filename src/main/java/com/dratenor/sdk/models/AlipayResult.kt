package com.dratenor.sdk.models

/**
 * Alipay's pay() answer, "resultStatus={9000};memo={...};result={...}", taken apart.
 */
class AlipayResult(raw: String?) {
    var resultStatus: String? = null
        private set
    var result: String = ""
        private set

    init {
        raw?.split(";")?.forEach { part ->
            val value = part.substringAfter("={", "").substringBeforeLast("}")
            when (part.substringBefore("={")) {
                "resultStatus" -> resultStatus = value
                "result" -> result = value
            }
        }
    }
}
