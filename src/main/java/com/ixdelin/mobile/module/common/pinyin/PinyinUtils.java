/*
 * Turns the first character of a string into an index letter. A character above code 128 becomes
 * the uppercase first letter of its first pinyin reading, any other character is returned
 * unchanged, and empty input gives "#".
 */
package com.ixdelin.mobile.module.common.pinyin;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    public static String getPinyinInitial(String text) {
        String finalResult = "";
        if (TextUtils.isEmpty(text)) {
            return "#";
        }

        // Only the first char is read, so "张三" yields "Z" and "abc" yields "a", with no case
        // change for ASCII.
        char[] input = text.substring(0, 1).toCharArray();
        HanyuPinyinOutputFormat output = new HanyuPinyinOutputFormat();
        output.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        output.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        for (int i = 0; i < input.length; i++) {
            //如果是中文
            if (input[i] > 128) {
                try {
                    // A null array means pinyin4j has no reading for the character, which makes
                    // the result "#".
                    if (PinyinHelper.toHanyuPinyinStringArray(input[i], output) == null) {
                        return "#";
                    }
                    //提取第一个读音的大写首字母
                    finalResult += PinyinHelper.toHanyuPinyinStringArray(input[i], output)[0].charAt(0);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {    //不是中文则原样输出
                finalResult += input[i];
            }
        }
        return finalResult;
    }
}
