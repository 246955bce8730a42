/*
 * Tests AccountCache, which keeps the signed-in account in account.txt. getInstance returns one
 * shared object, so setUp clears it before each test. reopen copies out the stored text, clears
 * the cache and writes the text back, so later reads have to load the account from the file. The
 * tests check reading back, changes to type and address ids, and replacing the account.
 */
package com.ixdelin.mobile.module.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStreamWriter;

/** The signed-in account, kept encrypted in account.txt. */
@RunWith(RobolectricTestRunner.class)
public class AccountCacheTest {
    private Application app;
    private AccountCache cache;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cache = AccountCache.getInstance();
        cache.clearAccount(app);
    }

    /** Starts over as a new process does: only account.txt is left, read through the cache. */
    private void reopen() throws Exception {
        // The file is read before clearAccount, because the text is needed after the clear.
        String stored = StreamUtils.readStream(app.openFileInput("account.txt"));
        cache.clearAccount(app);
        OutputStreamWriter writer = new OutputStreamWriter(app.openFileOutput("account.txt", Context.MODE_PRIVATE));
        writer.write(stored);
        writer.close();
    }

    @Test
    public void savedAccountIsReadBackByANewProcess() throws Exception {
        assertNull(cache.getUserId(app));
        // With no account saved, isType4Account still answers true.
        assertTrue(cache.isType4Account(app));

        assertTrue(cache.saveAccount(app, new JSONObject(
                "{\"id\":\"7\",\"sessionToken\":\"tok-7\",\"type\":1,\"nickName\":\"小林\",\"addressIds\":[1,2]}")));
        reopen();
        assertEquals("7", cache.getUserId(app));
        assertEquals("tok-7", cache.getSessionToken(app));
        assertEquals("小林", cache.getNickName(app));
        // A type of 1 makes isType4Account false; the next test sets it to 4.
        assertFalse(cache.isType4Account(app));
    }

    @Test
    public void accountChangesAreSaved() throws Exception {
        cache.saveAccount(app, new JSONObject("{\"id\":\"7\",\"type\":1,\"addressIds\":[1,2]}"));

        assertTrue(cache.putAccountValue(app, "type", 4));
        assertTrue(cache.isType4Account(app));
        assertTrue(cache.addAddressId(app, "3"));
        assertTrue(cache.removeAddressId(app, "1"));
        // The ids go from [1,2] to [1,2,"3"] after the add and to [2,"3"] after the removal; ids
        // added as strings stay strings.
        assertTrue(cache.setDefaultAddressId(app, "2"));

        reopen();
        assertEquals("[2,\"3\"]", cache.getAccountValue(app, "addressIds").toString());
        assertEquals("2", cache.getDefaultAddressId(app));
        assertTrue(cache.isType4Account(app));
    }

    @Test
    public void anotherAccountSavedAsTextGivesItsUserId() {
        assertTrue(cache.saveAccountString(app, "{\"id\":\"7\"}"));
        assertEquals("7", cache.getUserId(app));
        // Saving a second account replaces the first, so the user id follows the latest save.
        assertTrue(cache.saveAccountString(app, "{\"id\":\"8\"}"));
        assertEquals("8", cache.getUserId(app));
    }
}
