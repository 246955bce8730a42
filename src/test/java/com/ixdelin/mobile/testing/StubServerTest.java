package com.ixdelin.mobile.testing;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdelin.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** The query rules of the back-end stand-in that every module's list rests on. */
public class StubServerTest {

    private static final String SEED = "{\"Item\":["
            + "{\"id\":\"1\",\"n\":3,\"tags\":[\"a\",\"b\"],\"title\":\"red apple\"},"
            + "{\"id\":\"2\",\"n\":1,\"tags\":[\"b\"],\"title\":\"green pear\",\"userId\":\"7\"},"
            + "{\"id\":\"3\",\"n\":2,\"tags\":[\"a\"],\"title\":\"red cherry\"},"
            + "{\"id\":\"4\",\"n\":2,\"tags\":[],\"title\":\"plum\",\"userId\":\"8\"}]}";

    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0, SEED);
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonElement call(String method, String path, String user, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/classes/" + path)
                .openConnection();
        c.setRequestMethod(method);
        if (user != null) {
            c.setRequestProperty(StubServer.USER_HEADER, user);
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next());
        }
    }

    private String ids(String query, String user) throws Exception {
        JsonArray results = call("GET", "Item?" + query, user, null).getAsJsonObject().getAsJsonArray("results");
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : results) {
            sb.append(e.getAsJsonObject().get("id").getAsString());
        }
        return sb.toString();
    }

    private static String where(String json) throws Exception {
        return "where=" + URLEncoder.encode(json, "UTF-8");
    }

    @Test
    public void whereOperatorsMatchFieldsAndArrays() throws Exception {
        assertEquals("34", ids(where("{\"n\":2}"), "8"));
        assertEquals("13", ids(where("{\"tags\":\"a\"}"), null));
        assertEquals("13", ids(where("{\"n\":{\"$ne\":1}}"), "7"));
        assertEquals("12", ids(where("{\"n\":{\"$in\":[1,3]}}"), "7"));
        assertEquals("13", ids(where("{\"title\":{\"$regex\":\"red\"}}"), null));
        assertEquals("1", ids(where("{\"tags\":{\"$all\":[\"a\",\"b\"]}}"), null));
    }

    @Test
    public void orderSkipLimitAndCount() throws Exception {
        assertEquals("132", ids("order=-n", "7"));
        assertEquals("431", ids("order=n,title", "8"));
        JsonObject page = call("GET", "Item?order=-n&skip=1&limit=1&count=1", null, null).getAsJsonObject();
        assertEquals(2, page.get("count").getAsInt());
        assertEquals("3", page.getAsJsonArray("results").get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void userObjectsAreOnlyTheirOwners() throws Exception {
        assertEquals("123", ids("", "7"));
        assertEquals("134", ids("", "8"));
        assertEquals(404, code("GET", "Item/2", "8"));
        assertEquals(404, code("PUT", "Item/4", "7"));
        JsonObject created = call("POST", "Order", "7", "{\"userId\":\"7\",\"total\":1234}").getAsJsonObject();
        assertEquals(1234, created.get("realPrice").getAsInt());
        assertEquals(created.get("id"), created.get("objectId"));
        JsonObject second = call("POST", "Order", "7", "{\"userId\":\"7\",\"total\":5}").getAsJsonObject();
        org.junit.Assert.assertNotEquals(created.get("billNum"), second.get("billNum"));
        assertEquals(0, call("GET", "Order", "8", null).getAsJsonObject().getAsJsonArray("results").size());
    }

    private int code(String method, String path, String user) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/classes/" + path)
                .openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty(StubServer.USER_HEADER, user);
        if ("PUT".equals(method)) {
            c.setDoOutput(true);
            c.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
        }
        return c.getResponseCode();
    }
}
