/*
 * Turns Chinese text into pinyin with pinyin4j: toPinyin gives full lowercase syllables without
 * tones, and toPinyinInitials gives uppercase initials. For a character with several readings,
 * both take the first one pinyin4j returns.
 */
package com.synenia.pinyin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class PinyinConverter {
	/**
	 * 获取每个汉字的全拼
	 */
	public static String toPinyin(String str) {
		// 汉字转换为汉语拼音的输出格式
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		
		Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5A-Za-z_]+$");
    	// Only the first character of the untrimmed string is tested, so a leading digit or space
    	// gives an empty result; for example "1号" gives "".
    	Matcher matcher = pattern.matcher(str.substring(0, 1));
    	
    	// 如果第一个字是汉字或字母或下划线，则转换为拼音；否则返回空串
    	if (matcher.find()) {
			String pinyin = "";
			char[] inputString = str.trim().toCharArray();
			try {
				for (int i = 0; i < inputString.length; i++) {
					String character = Character.toString(inputString[i]);
					// 是中文则转换拼音，其它字符原样保留
					if (character.matches("[\\u4E00-\\u9FA5]+")) {
						String[] temp = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(inputString[i], format);
						pinyin = pinyin + (temp != null ? temp[0] : character);
					} else {
						pinyin = pinyin + Character.toString(inputString[i]);
					}
				}
			} catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			return pinyin;
		}
    	return "";
	}
	
	/**
	 * 提取每个汉字的首字母
	 */
	public static String toPinyinInitials(String str) {
		String pyname = "";
		char[] input = str.toCharArray();
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < input.length; i++) {
			// 大于128的字符按汉字转换取首字母
			if (input[i] > 128) {
				try {
					String[] temp = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(input[i], format);
					pyname += temp != null ? temp[0].charAt(0) : input[i];
				} catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			} else {
				pyname += input[i];
			}
		}
		return pyname;
	}
}
