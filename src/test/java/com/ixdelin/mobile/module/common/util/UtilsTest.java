/*
 * Checks the shared formatting and validation helpers under Robolectric: image URL building
 * against display metrics, count and money formatting, the pinyin initial, and character-class
 * checks on input. Each test calls static helpers directly. Where a helper reads the screen, the
 * expected value is computed from the same display metrics, so the expectations follow whatever
 * screen Robolectric configures.
 */
package com.ixdelin.mobile.module.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.ixdelin.mobile.module.common.pinyin.PinyinUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

/** The small helpers the screens format and check with. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * The Robolectric application context, for helpers that need resources but no activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void imageUrlsAskForScaledImages() {
        // A created activity gives the helpers a Context with display metrics. Its width in pixels
        // is what a URL without an explicit width is expected to request.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        float density = activity.getResources().getDisplayMetrics().density;

        assertEquals("http://img.example/a.png?imageView2/0/w/" + width,
                ImageUrlUtils.appendWidthParam(activity, "img.example/a.png"));
        // Thumbnail sizes are given in dp and turned into pixels by adding 0.5 before truncating,
        // so at density 1.5, 86 dp becomes (int) 129.5 = 129. An https URL keeps its scheme, while
        // a bare host gets http.
        assertEquals("https://img.example/a.png?imageView2/1/w/" + (int) (86 * density + 0.5f) + "/h/" + (int) (86 * density + 0.5f),
                ImageUrlUtils.getThumbnailUrl(activity, "https://img.example/a.png", 86, 86));
        // A width of -1 with a height of 0 falls back to the screen width with no height part, and
        // mode 1 is kept.
        assertEquals("http://img.example/a.png?imageView2/1/w/" + width,
                ImageUrlUtils.getThumbnailUrl(activity, "img.example/a.png", -1, 0));
        // An empty string yields null rather than a bare scheme. The scheme-less download link is
        // not counted as an APK URL.
        assertNull(ImageUrlUtils.ensureHttpPrefix(""));
        assertTrue(ImageUrlUtils.isApkUrl("https://dl.example/app.apk"));
        assertFalse(ImageUrlUtils.isApkUrl("dl.example/app.apk"));
    }

    @Test
    public void imageUrlsBeforeAnyActivityUseTheScreenWidth() {
        // Clearing the static metrics field leaves the helper with no cached metrics, so it must
        // take the width from the context it is given.
        ImageUrlUtils.displayMetrics = null;
        int width = app.getResources().getDisplayMetrics().widthPixels;

        assertEquals("http://img.example/a.png?imageView2/0/w/" + width, ImageUrlUtils.appendWidthParam(app, "img.example/a.png"));
        assertEquals("http://img.example/a.png?imageView2/1/w/" + width, ImageUrlUtils.getThumbnailUrl(app, "img.example/a.png", -1, 0));
    }

    @Test
    public void unitsFormatCountsAndMoney() {
        assertEquals("9999", UnitUtils.formatCount(9999));
        // From ten thousand up, counts switch to 万 with one decimal: 12345 / 10000 = 1.2345, shown
        // as 1.2. From a hundred million up they switch to 亿: 150000000 gives 1.5亿.
        assertEquals("1.2万", UnitUtils.formatCount(12345));
        assertEquals("1.5亿", UnitUtils.formatCount(150000000));
        // Cents become yuan with two decimals, so 12345 gives 123.45. BigDecimal equality also
        // compares scale, so 123.450 would not match.
        assertEquals(new BigDecimal("123.45"), UnitUtils.centsToYuan(12345));
        // Both the half-width and the full-width yuan sign come out as the full-width ￥.
        assertEquals("￥12 / ￥3", UnitUtils.replaceMoneySymbol(app, "¥12 / ￥3"));
        // dp to px is expected to truncate the product with the density, not round it.
        assertEquals((int) (10 * app.getResources().getDisplayMetrics().density), UnitUtils.dpToPx(app, 10));
    }

    @Test
    public void pinyinInitialOfTheFirstCharacter() {
        // A Chinese character gives its uppercase pinyin initial, a Latin letter comes back in its
        // own case, and an empty string gives #.
        assertEquals("B", PinyinUtils.getPinyinInitial("北京"));
        assertEquals("a", PinyinUtils.getPinyinInitial("abc"));
        assertEquals("#", PinyinUtils.getPinyinInitial(""));
    }

    @Test
    public void inputValidatorChecksCharacterClasses() {
        assertTrue(InputValidator.isGlobalPhoneNumber("+8613800138000"));
        assertTrue(InputValidator.isDigitsOnly("0123"));
        assertFalse(InputValidator.isDigitsOnly("12a"));
        assertTrue(InputValidator.isLettersOnly("abcXYZ"));
        assertFalse(InputValidator.isLettersOnly("ab1"));
        assertTrue(InputValidator.isLettersOrDigits("ab12"));
        assertFalse(InputValidator.isLettersOrDigits("ab 12"));
    }
}
