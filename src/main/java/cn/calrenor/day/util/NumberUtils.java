/*
 * Turns prices into display strings. formatPrice fixes two decimals below 1000 and drops the
 * fraction from 1000 up. formatCompact reads the fraction digits of Double.toString to round long
 * fractions to three places or hide a zero fraction. formatNumeric parses text and delegates to
 * formatCompact, while formatFixed rounds to a caller-chosen scale. On failure the methods fall
 * back to the plain string of their input.
 */
package cn.calrenor.day.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberUtils {
	//价格保留2位小数，大于等于1000时显示为整数
	public static String formatPrice(double value){
		String result = "";
		try {
			if(value >= 1000){
				// The int cast truncates rather than rounds, so 1234.99 shows as "1234".
				result = (int)value+"";
			}else{
				BigDecimal big = new BigDecimal(value);
				big = big.setScale(2,BigDecimal.ROUND_HALF_UP);
				double nowPrice = big.doubleValue();
				// The pattern pads to two places, so 5 becomes "5.00" and 3.14159 becomes "3.14".
				DecimalFormat df = new DecimalFormat("######0.00");
				result = df.format(nowPrice);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = value+"";
		}
		return result;
	}
	
	//行情数据根据价格显示，大于3位小数保留3位，大于等于1000且小数部分为0时显示为整数，其余显示具体价格
	public static String formatCompact(double value){
		String result = "";
		String str = String.valueOf(value);
		try {
			if(str.contains(".")){
				// These are the fraction digits as Double.toString prints them. For 1.0E-5 this is
				// "0E-5", four characters, so it takes the rounding branch and shows "0.000".
				String s = str.split("\\.")[1];
				if(s.length() > 3){
					//行情数据保留3位小数,若当前价格为 2474.563544354 保留3位小数 2474.564  
					BigDecimal big = new BigDecimal(value);
					big = big.setScale(3,BigDecimal.ROUND_HALF_UP);
					double nowPrice = big.doubleValue();
					DecimalFormat df = new DecimalFormat("######0.000");
					result = df.format(nowPrice);
				}else if(value >= 1000 && Integer.parseInt(s) == 0){
					result = (int)value+"";
				}else{
					result = value+"";
				}
			}else{
				result = value+"";
			}
		} catch (Exception e) {
			result = value+"";
			e.printStackTrace();
		}
		return result;
	}
	
	//将字符串价格按行情数据格式显示，无法解析时原样返回
	public static String formatNumeric(String price){
		// Null or empty input is returned as is, and unparsable text like "abc" comes back
		// unchanged after the caught exception.
		if(!TextUtils.isEmpty(price)){
			try {
				// Double.valueOf accepts forms like "1e3", which formatCompact then shows as
				// "1000".
				double value = Double.valueOf(price);
				price = NumberUtils.formatCompact(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return price;
	}
	/**
	 * 根据指定的位数保留有效位数小数位
	 * 
	 * @param value 要格式化的数值
	 * @param fixedCount 保留的小数位数
	 * @return 格式化后的字符串
	 */
	public static String formatFixed(double value, int fixedCount) {
		String s = String.valueOf(value);
		try {
			// Only NaN and the infinities print without a point, so this branch keeps them away
			// from BigDecimal, which rejects them.
			if (s.contains(".")) {
				BigDecimal big = new BigDecimal(value);
				big = big.setScale(fixedCount, BigDecimal.ROUND_HALF_UP);
				// toString keeps the trailing zeros of the scale, so formatFixed(2.5, 3) gives
				// "2.500".
				return big.toString();
			} else {
				return value + "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value + "";
	}
}
