/*
 * Checks input strings against fixed character classes. Phone-number syntax goes through the
 * platform PhoneNumberUtils. ASCII digits, letters, or both use regular expressions that are
 * compiled on first use and kept in static fields.
 */
package com.ixdelin.mobile.module.common.util;

import android.telephony.PhoneNumberUtils;

import java.util.regex.Pattern;

public class InputValidator {

    /**
     * Each pattern stays null until its method first runs, and is then reused on every later call.
     */
    private static Pattern numberPattern;
    private static Pattern alphaPattern;
    private static Pattern alphanumericPattern;


    public static boolean isGlobalPhoneNumber(String input) {
        return PhoneNumberUtils.isGlobalPhoneNumber(input);
    }

    public static boolean isDigitsOnly(String input) {
        if (numberPattern == null) {
            numberPattern = Pattern.compile("[0-9]*");
        }

        // The trailing * lets an empty string match, so "" returns true here and in both methods
        // below.
        return numberPattern.matcher(input).matches();
    }

    public static boolean isLettersOnly(String input) {
        if (alphaPattern == null) {
            alphaPattern = Pattern.compile("[a-zA-Z]*");
        }

        return alphaPattern.matcher(input).matches();
    }

    public static boolean isLettersOrDigits(String input) {
        if (alphanumericPattern == null) {
            alphanumericPattern = Pattern.compile("[a-zA-Z0-9]*");
        }
        return alphanumericPattern.matcher(input).matches();
    }
}
