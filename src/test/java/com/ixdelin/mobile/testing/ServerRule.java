package com.ixdelin.mobile.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.stubbilling.Billing;
import com.ixdelin.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the back-end stand-in (stubs/server) on 127.0.0.1:8765 with a fresh copy of stubs/server/seed.json
 * before each test, signed out and with the billing stand-in answering "not paid", and stops it afterwards. Another test JVM may hold the port: then it waits.
 */
public class ServerRule extends ExternalResource {

    public static final int PORT = 8765;
    private static final long BIND_WAIT_MS = 180000;

    private StubServer server;

    @Override
    protected void before() throws Throwable {
        String seed = new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
                StandardCharsets.UTF_8);
        long deadline = System.currentTimeMillis() + BIND_WAIT_MS;
        while (server == null) {
            try {
                server = StubServer.start(PORT, seed);
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        AccountCache.getInstance().clearAccount(RuntimeEnvironment.getApplication());
        Billing.setPaid(false);
    }

    @Override
    protected void after() {
        server.stop();
        server = null;
    }

    /** Stops the store at once, as a back end out of reach: the app's requests then fail. */
    public void stop() {
        server.stop();
    }

    public JsonObject get(String className, String id) {
        return server.get(className, id);
    }

    public List<JsonObject> all(String className) {
        return server.all(className);
    }

    /** Signs in the seed user (the first "User" object) through AccountCache.saveAccount; returns its id. */
    public String signIn(Context ctx) {
        try {
            JsonObject user = server.all("User").get(0);
            AccountCache.getInstance().saveAccount(ctx, new JSONObject(user.toString()));
            return user.get("id").getAsString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper (running delivered callbacks) until done, failing after 10 s. */
    public static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out after 10 s waiting for the condition");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
