package com.netease.nusdk.base;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.junit.Test;

public class NEMoneyTest {

    @Test
    public void dividingGivesTheQuotientWhenItDoesNotEndOrHasMoreThanTwoDigits() {
        NEMoney third = NEMoney.createFromRMBFen(new BigDecimal(100)).divide(new BigDecimal(3));
        assertEquals("33.33", third.valueOfRMBFen().setScale(2, RoundingMode.DOWN).toPlainString());
        BigDecimal ratio = NEMoney.createFromRMBFen(new BigDecimal(1234)).divide(NEMoney.createFromRMBFen(BigDecimal.ONE));
        assertEquals("1234", ratio.toPlainString());
    }
}
