package com.ixdelin.mobile.module.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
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

    private String storedFile() throws Exception {
        FileInputStream in = app.openFileInput("account.txt");
        return StreamUtils.readStream(in);
    }

    @Test
    public void savedAccountIsEncryptedAndReadBack() throws Exception {
        assertNull(cache.getUserId(app));
        assertTrue(cache.isType4Account(app));

        assertTrue(cache.saveAccount(app, new JSONObject(
                "{\"id\":\"7\",\"sessionToken\":\"tok-7\",\"type\":1,\"nickName\":\"小林\",\"addressIds\":[1,2]}")));
        String stored = storedFile();
        assertFalse(stored.contains("tok-7"));
        assertFalse(stored.contains("\n"));

        // a new process reads the file through AccountCrypto
        cache.clearAccount(app);
        OutputStreamWriter writer = new OutputStreamWriter(app.openFileOutput("account.txt", 0));
        writer.write(stored);
        writer.close();
        assertEquals("7", cache.getUserId(app));
        assertEquals("tok-7", cache.getSessionToken(app));
        assertEquals("小林", cache.getNickName(app));
        assertFalse(cache.isType4Account(app));
    }

    @Test
    public void accountChangesAreSaved() throws Exception {
        cache.saveAccount(app, new JSONObject("{\"id\":\"7\",\"type\":1,\"addressIds\":[1,2]}"));

        assertTrue(cache.putAccountValue(app, "type", 4));
        assertTrue(cache.isType4Account(app));
        assertTrue(cache.addAddressId(app, "3"));
        assertTrue(cache.removeAddressId(app, "1"));
        assertTrue(cache.setDefaultAddressId(app, "2"));
        assertEquals("2", cache.getDefaultAddressId(app));

        JSONObject saved = new JSONObject(AccountCrypto.decrypt(storedFile()));
        assertEquals("[2,\"3\"]", saved.getJSONArray("addressIds").toString());
        assertEquals("2", saved.getString("defaultAddressId"));
        assertEquals(4, saved.getInt("type"));
    }
}
