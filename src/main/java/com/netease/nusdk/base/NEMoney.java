/*
 * Wraps an amount in RMB fen as a BigDecimal; no method changes rmbFen after construction, and
 * arithmetic returns new values.
 */
package com.netease.nusdk.base;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * 单位为rmb-分
 */
public class NEMoney {
	private BigDecimal rmbFen;
	
	private NEMoney(BigDecimal rmbFen) {
		this.rmbFen = rmbFen;
	}
	
	public static NEMoney createFromRMBFen(BigDecimal rmbFen) {
		return new NEMoney(rmbFen);
	}
	
	public static NEMoney createFromRMBYuan(BigDecimal rmbYuan) {
		// One yuan is 100 fen, so 12.34 yuan becomes 1234.00 fen.
		return new NEMoney(rmbYuan.multiply(new BigDecimal(100)));
	}

	public NEMoney divide(BigDecimal divisor) {
		// DECIMAL128 caps the quotient at 34 digits, so non-terminating results such as 100/3
		// round instead of throwing.
		return new NEMoney(rmbFen.divide(divisor, MathContext.DECIMAL128));
	}

	/**
	 * 式子的商
	 */
	public BigDecimal divide(NEMoney divisor) {
		return rmbFen.divide(divisor.rmbFen, MathContext.DECIMAL128);
	}

	public NEMoney multiply(BigDecimal multiplicand) {
		return new NEMoney(rmbFen.multiply(multiplicand));
	}

	public NEMoney substract(BigDecimal money) {
		return new NEMoney(rmbFen.subtract(money));
	}

	public BigDecimal valueOfRMBFen() {
		return rmbFen;
	}

	public BigDecimal valueOfRMBYuan() {
		// Division by 100 always terminates, so an exact divide works; 1234 fen gives 12.34.
		return rmbFen.divide(new BigDecimal(100));
	}

}
