/*
 * Limits EditText input to a non-negative decimal with at most two fraction digits and a value no
 * greater than Integer.MAX_VALUE. Returning "" drops the typed text. Returning the replaced range
 * keeps the old text, which rejects the edit.
 */
package com.selvalia.taskmobile.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//EditText输入过滤
public class NumberInputFilter implements InputFilter {

	// 正则表达式，只为数字和小数点
	Pattern numberPattern = Pattern.compile("([0-9]|\\.)*");

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

		String sourceText = source.toString();
		String destText = dest.toString();
		// The source is inserted at dend without removing dstart..dend, which matches the plain
		// insertion case where the two are equal.
		String resultText = destText.substring(0, dend) + sourceText + destText.substring(dend);
		// An empty source is a deletion, and returning "" lets it go through.
		if (TextUtils.isEmpty(sourceText)) {
			return "";
		}

		Matcher matcher = numberPattern.matcher(source);
		// 已经输入小数点的情况下，只能输入数字
		if (destText.contains(".")) {
			if (!matcher.matches()) {
				return "";
			} else {
				if (".".equals(source.toString())) {
					return "";
				}

				// 小数点后不超过2位
				int index = resultText.indexOf(".");
				// Example: dest "3.14" plus "5" gives "3.145". The dot is at index 1, and 5 - 1 -
				// 1 = 3 > 2, so the digit is refused.
				if (index >= 0 && resultText.length() - index - 1 > 2) {
					return dest.subSequence(dstart, dend);
				}
			}

			// 未输入小数点的情况，可以输入小数点和数字
		} else {
			if (!matcher.matches()) {
				return "";
			} else {
				if (".".equals(source.toString()) && TextUtils.isEmpty(destText)) {
					return "";
				}

				// While the field holds only "0", just "." may follow, which blocks input such as
				// "05".
				if (!".".equals(source.toString()) && "0".equals(destText)) {
					return "";
				}
			}
		}

		// 超过2147483647的数字不能输入
		try {
			// A pasted "1.2." matches the pattern but fails to parse, so it is refused.
			if (Double.parseDouble(resultText) > Integer.MAX_VALUE) {
				return dest.subSequence(dstart, dend);
			}
		} catch (NumberFormatException e) {
			return dest.subSequence(dstart, dend);
		}
		return dest.subSequence(dstart, dend) + sourceText;
	}
}
