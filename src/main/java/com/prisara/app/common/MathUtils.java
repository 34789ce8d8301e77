/*
 * BigDecimal arithmetic for amounts. add goes through BigDecimal.valueOf, so 0.1 + 0.2 gives
 * exactly 0.3. The string overload trims before parsing and throws NumberFormatException for
 * non-numeric text.
 */
package com.prisara.app.common;

import java.math.BigDecimal;

/**
 * 金额计算
 */
public class MathUtils {

	public static BigDecimal add(double v1, double v2) {
		return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2));
	}

	public static BigDecimal subtract(BigDecimal v1, BigDecimal v2) {
		return v1.subtract(v2);
	}

	public static BigDecimal subtract(BigDecimal v1, String v2) {
		return v1.subtract(new BigDecimal(v2.trim()));
	}
}
