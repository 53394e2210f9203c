package com.dratenor.sdk.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AlipayResultTest {

    /**
     * resultStatus and result are told apart by their whole key, each value lying between "={" and the last '}';
     * without a result part, or without an answer, result is "" (never null).
     */
    @Test
    public void takesResultStatusAndResultByKey() {
        AlipayResult paid = new AlipayResult("resultStatus={9000};memo={支付成功};result={{\"trade_no\":\"2024\"}}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("{\"trade_no\":\"2024\"}", paid.getResult());

        AlipayResult cancelled = new AlipayResult("resultStatus={6001};memo={用户取消}");
        assertEquals("6001", cancelled.getResultStatus());
        assertEquals("", cancelled.getResult());
        AlipayResult none = new AlipayResult(null);
        assertNull(none.getResultStatus());
        assertEquals("", none.getResult());
    }
}
