/*
 * Screen-size and dp conversions from the context's display metrics, plus formatting of counts and
 * money text.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class UnitUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, int value) {
        // The cast truncates, so 1.5 px becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * Counts from 10000 use 万 (10^4) and from 100000000 use 亿 (10^8), with at most one decimal in
     * the default locale, so 12345 gives "1.2万" and 150000000 gives "1.5亿"; smaller counts,
     * negatives included, print as plain integers.
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        } else {
            NumberFormat floatNF = NumberFormat.getInstance();
            floatNF.setMaximumFractionDigits(1);
            if (count < 100000000) {
                float myCount = count / 10000.0f;
                return floatNF.format(myCount) + "万";
            } else {
                float myCount = count / 100000000.0f;
                return floatNF.format(myCount) + "亿";
            }
        }
    }

    public static String replaceMoneySymbol(Context context, String input) {
        String replacement = context.getResources().getString(R.string.money_unit);
        // Both the half-width ¥ and the full-width ￥ forms are replaced by the money_unit string.
        input = input.replace("¥", replacement);
        input = input.replace("￥", replacement);
        return input;
    }

    public static BigDecimal centsToYuan(long cents) {
        // Division by 100 always terminates, so no rounding mode is needed; 12345 cents gives
        // 123.45.
        return new BigDecimal(cents).divide(new BigDecimal(100));
    }

    public static void replaceMoneySymbolInText(TextView textView) {
        String input = textView.getText().toString();
        String replacement = textView.getResources().getString(R.string.money_unit);
        input = input.replace("¥", replacement);
        input = input.replace("￥", replacement);
        textView.setText(input);
    }
}
