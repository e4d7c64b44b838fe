/*
 * Parses numbers leniently and formats them to two decimals. Each parse method returns 0 for null
 * or blank input, trims it, strips arrow markers through getSpecialHandle and then calls the
 * standard parser, so malformed text still throws NumberFormatException. The intercept methods
 * format with the pattern #0.00, and the Double ones parse that text back to get a value rounded
 * to two places.
 */
package com.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DigitalChangeUtils {

	// 小数点固定为 '.'，不随系统语言变成 ','，格式化的文字才能被 parseFloat/parseDouble 读回
	private static final DecimalFormatSymbols POINT = DecimalFormatSymbols.getInstance(Locale.US);

	public static float parseFloat(String pValue) {

		float value = 0.0f;
		if (pValue == null) {
			return value;
		}
		pValue = pValue.trim();
		// Example: " 12↑ " trims to "12↑", loses the arrow and parses to 12.
		if (!pValue.equals("")) {
			value = Float.parseFloat(getSpecialHandle(pValue));
		}
		return value;
	}

	public static int parseInt(String pValue) {

		int value = 0;
		if (pValue == null) {
			return value;
		}
		pValue = pValue.trim();
		if (!pValue.equals("")) {
			value = Integer.parseInt(getSpecialHandle(pValue));
		}
		return value;
	}

	public static int parseInt(String pValue, int radix) {

		int value = 0;
		if (pValue == null) {
			return value;
		}
		pValue = pValue.trim();
		if (!pValue.equals("")) {
			value = Integer.parseInt(getSpecialHandle(pValue), radix);
		}
		return value;
	}

	public static double parseDouble(String pValue) {

		double value = 0;
		if (pValue == null) {
			return value;
		}
		pValue = pValue.trim();
		if (!pValue.equals("")) {
			value = Double.parseDouble(getSpecialHandle(pValue));
		}
		return value;
	}
	public static long parseLong(String pValue) {

		long value = 0;
		if (pValue == null) {
			return value;
		}
		pValue = pValue.trim();
		if (!pValue.equals("")) {
			value = Long.parseLong(getSpecialHandle(pValue));
		}
		return value;
	}
	// Strips up/down arrow markers before parsing
	public static String getSpecialHandle(String pValue) {

		if (pValue.equals("")) {
			return "";
		}
		pValue = pValue.replace("↑", "");
		pValue = pValue.replace("↓", "");
		return pValue;
	}
	
	public static float getInterceptDecimalFloat(Double number){  
		// DecimalFormat rounds half-even by default; for example, 3.14159 formats as "3.14" and
		// parses back to 3.14f, and 2.5 formats as "2.50".
		DecimalFormat df   = new DecimalFormat("#0.00", POINT);  
		String    formatted	 = df.format(number);
		return parseFloat(formatted);
	}  
	public static double getInterceptDecimalDouble(Double number){  
		DecimalFormat df   = new DecimalFormat("#0.00", POINT);  
		String    formatted	 = df.format(number);
		return parseDouble(formatted);
	}  
	public static String getInterceptDecimalDoubleString(Double number){  
		DecimalFormat df   = new DecimalFormat("#0.00", POINT);  
		return df.format(number);
	}  
	
	public static String getInterceptDecimalDoubleString(float number){  
		// This overload uses the default locale's symbols instead of POINT, so its separator
		// follows the system locale.
		DecimalFormat df   = new DecimalFormat("#0.00");  
		return df.format(number);
	}  
	public static int round(double number)  {    
		// Adds 0.5 and truncates toward zero: 2.5 gives 3 and 2.4 gives 2, but -2.7 gives
		// (int)(-2.2) = -2.
		return (int)(number + 0.5); 
	} 
	public static int round(float number)  {    
		return (int)(number + 0.5f); 
	} 
}
