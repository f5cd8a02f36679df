/*
 * Static helpers that parse decimal strings or doubles into BigDecimal, do arithmetic with
 * explicit rounding, and return a String, double, float or int. Most String-input methods catch
 * parse failures, print the stack trace and return a fixed fallback such as "0.00", "0" or 0, so
 * callers cannot tell a zero result from bad input. The double-input methods go through
 * Double.toString so that a literal like 0.1 is used as written rather than as its binary
 * expansion. The getNum2String overloads chain: the String forms round to two places, then hand
 * the double to a DecimalFormat built from the scale.
 */
package com.telrenor.adm.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class BigDecimalUtils {
	public static BigDecimal get2Num(String num) {
		// Rounds half up to two places, so "1.005" gives 1.01; parse errors are not caught and
		// reach the caller.
		return new BigDecimal(num).setScale(2,BigDecimal.ROUND_HALF_UP);
	}

	public static String add(String num1, String num2) {
		try {
			BigDecimal b1 = new BigDecimal(num1);
			BigDecimal b2 = new BigDecimal(num2);
			// The sum keeps the larger operand scale, so "1.5" and "2.25" give "3.75".
			return b1.add(b2).toString();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "0.00";
		}
	}

	public static String getNumString(String num) {
		if (StringUtils.isEmpty(num)) {
			return num;
		}
		try {
			// Rounds to a whole number half up, so "2.5" gives "3" and "-2.5" gives "-3".
			BigDecimal b = new BigDecimal(num).setScale(0,
					BigDecimal.ROUND_HALF_UP);
			return String.valueOf(b.intValue());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// Unparseable input is returned as given, with only its line feeds removed.
			return num.replace("\n", "");
		}
	}

	public static String getNum2String(String num) {
		return getNum2String(num, 2);
	}

	public static String getNum2String(String num, int scale) {
		if (StringUtils.isEmpty(num)) {
			return "0.00";
		}
		try {
			num = num.replace("¥", "");
			// The value is rounded to two places before formatting, so a larger scale only pads
			// zeros: "3.14159" at scale 4 gives 3.14 and then "3.1400".
			BigDecimal b = new BigDecimal(num).setScale(2,
					BigDecimal.ROUND_HALF_UP);
			return getNum2String(b.doubleValue(), scale);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "0.00".replace("\n", "");
		}
	}

	public static String getNum2String(double num) {
		return getNum2String(num, 2);
	}

	public static String getNum2String(double num, int scale) {
		StringBuilder formatter = new StringBuilder();
		// Builds the pattern "0." plus one zero per scale digit, so scale 3 gives "0.000"; the
		// pattern has no grouping, so 1234.5 at scale 2 prints "1234.50".
		formatter.append(0).append(".");
		for (int i = 1; i <= scale; i++) {
			formatter.append("0");
		}
		return new DecimalFormat(formatter.toString()).format(num);
	}

	public static String mulStr(String num1, String num2, int newscale) {
		try {
			BigDecimal b1 = new BigDecimal(num1);
			BigDecimal b2 = new BigDecimal(num2);
			// Rounds half down, so a product of 0.125 at scale 2 gives "0.12".
			return b1.multiply(b2).setScale(newscale,
					BigDecimal.ROUND_HALF_DOWN).toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "0.00";
		}
	}

	public static String mulStr(String num1, String num2) {
		try {
			BigDecimal b1 = new BigDecimal(num1);
			BigDecimal b2 = new BigDecimal(num2);
			// No rounding: the scale is the sum of both operand scales, so "1.5" times "2.25"
			// gives "3.375".
			return b1.multiply(b2).toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		}
	}

	public static int mulStrIntValue(String num1, String num2) {
		try {
			BigDecimal b1 = new BigDecimal(num1);
			BigDecimal b2 = new BigDecimal(num2);
			// intValue drops the fraction, so "2.5" times "1.5" (3.75) gives 3.
			return b1.multiply(b2).intValue();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static double sub(double dividend, double divisor) {
		try {
			BigDecimal b1 = new BigDecimal(Double.toString(dividend));
			BigDecimal b2 = new BigDecimal(Double.toString(divisor));
			// With the exact decimal operands, 0.3 minus 0.1 gives 0.2 instead of a binary
			// remainder.
			return b1.subtract(b2).setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
		} catch (Exception e) {
			e.printStackTrace();
			return 0.00;
		}

	}

	public static String sub(String dividend, String divisor, int newscale) {
		try {
			BigDecimal b1 = new BigDecimal(dividend);
			BigDecimal b2 = new BigDecimal(divisor);
			return b1.subtract(b2).setScale(newscale, BigDecimal.ROUND_HALF_UP)
					.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "0.00";
		}

	}

	public static double mul(double num1, double num2) {
		try {
			BigDecimal b1 = new BigDecimal(Double.toString(num1));
			BigDecimal b2 = new BigDecimal(Double.toString(num2));
			// Only NullPointerException is caught, so a NaN or infinite argument throws
			// NumberFormatException out of this method.
			return b1.multiply(b2).doubleValue();
		} catch (NullPointerException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static String mul(double num1, double num2, int newscale) {
		try {
			BigDecimal b1 = new BigDecimal(Double.toString(num1));
			BigDecimal b2 = new BigDecimal(Double.toString(num2));
			return b1.multiply(b2).setScale(newscale,
					BigDecimal.ROUND_HALF_DOWN).toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		}
	}

	public static BigDecimal getNum(String num, int newScale) {
		return new BigDecimal(num).setScale(newScale, BigDecimal.ROUND_HALF_UP);
	}

	public static double div(double dividend, double divisor, int scale) {
		try {
			// The exception is caught below, so a negative scale, like division by zero, yields 0.
			if (scale < 0) {
				throw new IllegalArgumentException(
						"The scale must be a positive integer or zero");
			}
			BigDecimal b1 = new BigDecimal(Double.toString(dividend));
			BigDecimal b2 = new BigDecimal(Double.toString(divisor));
			// For example 10 divided by 3 at scale 2 gives 3.33.
			return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

	}

	public static String div(String dividend, String divisor, int scale) {
		try {
			if (scale < 0) {
				throw new IllegalArgumentException(
						"The scale must be a positive integer or zero");
			}
			BigDecimal b1 = new BigDecimal(dividend);
			BigDecimal b2 = new BigDecimal(divisor);
			return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "0";
		}

	}

	public static int compareTo(String min, String max) {
		// Empty input counts as zero; the result is -1, 0 or 1, and scale is ignored, so "1.0" and
		// "1.00" compare as 0.
		if (StringUtils.isEmpty(min)) {
			min = "0.00";
		}
		if (StringUtils.isEmpty(max)) {
			max = "0.00";
		}
		BigDecimal bMin = new BigDecimal(min);
		BigDecimal bMax = new BigDecimal(max);
		return bMin.compareTo(bMax);
	}

	public static int getIntValue(String num) {
		int result = 0;
		if (!StringUtils.isEmpty(num)) {
			// Parse errors are not caught here and reach the caller.
			BigDecimal b1 = new BigDecimal(num);
			result = b1.intValue();

		}
		return result;

	}

	public static float getFloatValue(double d) {
		try {
			// This constructor takes the exact binary value of the double; a NaN or infinite value
			// throws and falls back to a plain cast.
			BigDecimal b1 = new BigDecimal(d);
			return b1.floatValue();
		} catch (Exception e) {
			e.printStackTrace();
			return (float) d;
		}
	}

	public static float divFloatValue(String dividend, String divisor,
			int newScale) {
		try {
			if (newScale < 0) {
				throw new IllegalArgumentException(
						"The scale must be a positive integer or zero");
			}
			BigDecimal b1 = new BigDecimal(dividend);
			BigDecimal b2 = new BigDecimal(divisor);
			return b1.divide(b2, newScale, BigDecimal.ROUND_HALF_UP)
					.floatValue();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

	}
}
