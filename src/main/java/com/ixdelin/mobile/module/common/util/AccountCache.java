/*
 * Keeps the signed-in account as one JSON object, stored encrypted through AccountCrypto in the
 * private file "account.txt" and held in memory after the first read. Every getter and setter goes
 * through loadAccountJson, which reads and decrypts the file only while the in-memory object is
 * null. Setters change that shared object in place and then call saveAccount, which deletes the
 * file, clears both cached fields and writes the whole object back. Errors are swallowed, so
 * callers see null, an empty string or false instead of an exception.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountCache {

    private static AccountCache instance;
    /**
     * In-memory copy of the account; null means the next loadAccountJson reads the file again.
     */
    private JSONObject accountJson;
    private String cachedUserId;

    private AccountCache() {

    }

    public static AccountCache getInstance() {
        if (instance == null) {
            instance = new AccountCache();
        }
        return instance;
    }

    /**
     * Reads key from the object stored under nestedKey; a missing key, a non-object value or no
     * stored account all give null.
     */
    public Object getNestedValue(Context context, String nestedKey, String key) {
        Object object = null;
        try {
            JSONObject accountJson = loadAccountJson(context);
            JSONObject nestedJson = accountJson.getJSONObject(nestedKey);
            object = nestedJson.get(key);
        } catch (Exception ex) {

        }
        return object;
    }

    public void clearAccount(Context context) {
        accountJson = null;
        cachedUserId = null;
        // Both cache fields are cleared before the file goes, so the next read finds no file and
        // loadAccountJson returns null.
        boolean delete = context.deleteFile("account.txt");
        Logger.log("========account file is delete:" + delete);
    }

    public boolean saveAccountString(Context context, String accountString) {
        String content = accountString.toString();
        boolean result = false;
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("account.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(AccountCrypto.encrypt(content));
            outputStreamWriter.close();
            // The string is parsed only after the file write, and the user id cache is reset
            // because the id may have changed.
            getInstance().accountJson = new JSONObject(accountString);
            getInstance().cachedUserId = null;
            result = true;
        } catch (IOException ex) {
            Logger.log("Exception ======= File write failed: " + ex.toString());
        } catch (JSONException e) {
            Logger.log("Exception ======= fail to json format: " + e.toString());
        }
        return result;
    }

    public boolean putAccountValue(Context context, String key, Object value) {
        JSONObject accountJson;
        boolean result = false;
        try {
            accountJson = loadAccountJson(context);
            accountJson.put(key, value);
            saveAccount(context, accountJson);
            result = true;
        } catch (Exception ex) {

        }
        return result;
    }

    public boolean saveAccount(Context context, JSONObject accountJson) {
        // clearAccount nulls the cache and the user id first; the passed object, often that same
        // cached object, survives through this parameter and becomes the cache again once the
        // write succeeds.
        clearAccount(context);
        String content = accountJson.toString();
        boolean result = false;
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("account.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(AccountCrypto.encrypt(content));
            outputStreamWriter.close();
            getInstance().accountJson = accountJson;
            result = true;
        } catch (IOException ex) {
            Logger.log("Exception ======= File write failed: " + ex.toString());
        }
        return result;
    }

    public boolean isType4Account(Context context) {
        boolean isType4 = true;
        try {
            JSONObject accountJson = loadAccountJson(context);
            // Android's getInt also converts a numeric string, so a stored "4" counts as type 4.
            if (accountJson.has("type") && accountJson.getInt("type") == 4) {
                return isType4;
            }
            isType4 = false;
        } catch (Exception ex) {
        }

        return isType4;
    }

    public boolean setDefaultAddressId(Context context, String id) {
        JSONObject accountJson;
        boolean result = false;
        try {
            accountJson = loadAccountJson(context);
            // The file is rewritten only when the stored id is missing, empty or different; an
            // unchanged id still returns true.
            if (!accountJson.has("defaultAddressId") || TextUtils.isEmpty(accountJson.getString("defaultAddressId")) ||
                    !accountJson.getString("defaultAddressId").equals(id)) {
                accountJson.put("defaultAddressId", id);
                saveAccount(context, accountJson);
            }
            result = true;
        } catch (Exception ex) {

        }
        return result;
    }

    public String getUserId(Context context) {
        String userId = null;
        // The id is cached on its own and reset through clearAccount and saveAccountString. With
        // no account it stays null, and the next call tries again.
        if (cachedUserId == null) {
            try {
                JSONObject accountJson = loadAccountJson(context);
                cachedUserId = accountJson.getString("id");
                userId = cachedUserId;
            } catch (Exception ex) {

            }
        } else {
            userId = cachedUserId;
        }
        return userId;
    }

    /**
     * Returns true both when the id is added and when it is already present; a non-numeric
     * addressId throws in Integer.valueOf and returns false.
     */
    public boolean addAddressId(Context context, String addressId) {
        JSONObject accountJson;
        boolean result = true;
        try {
            accountJson = loadAccountJson(context);
            JSONArray jsonArray;
            if (accountJson.has("addressIds")) {
                jsonArray = accountJson.getJSONArray("addressIds");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Ids are compared as integers, so "07" matches a stored 7; a new id is then
                    // appended as the string it came in as.
                    if (Integer.valueOf(addressId) == jsonArray.getInt(i)) {
                        return result;
                    }
                }
            } else {
                jsonArray = new JSONArray();
            }
            jsonArray.put(addressId);
            accountJson.put("addressIds", jsonArray);
            saveAccount(context, accountJson);
        } catch (Exception ex) {
            result = false;
        }

        return result;
    }


    public String getNickName(Context context) {
        // Stays empty when there is no account or no nickName key, since getString throws and the
        // catch keeps this default.
        String nickName = "";
        try {
            nickName = loadAccountJson(context).getString("nickName");
            if (nickName == null) {
                nickName = "";
            }
        } catch (Exception ex) {

        }
        return nickName;
    }

    /**
     * A missing addressIds array or a non-numeric id makes this return false without writing.
     */
    public boolean removeAddressId(Context context, String addressId) {
        JSONObject accountJson;
        boolean result = false;
        try {
            accountJson = loadAccountJson(context);
            JSONArray jsonArray = accountJson.getJSONArray("addressIds");
            for (int i = 0; i < jsonArray.length(); i++) {
                if (Integer.valueOf(addressId) == jsonArray.getInt(i)) {
                    // remove the entry through JSONArray's internal list
                    Field valuesField = JSONArray.class.getDeclaredField("values");
                    valuesField.setAccessible(true);
                    List<Object> values = (List<Object>) valuesField.get(jsonArray);

                    values.remove(i);
                    break;
                }
            }
            // The file is rewritten even when no entry matched.
            saveAccount(context, accountJson);
            result = true;
        } catch (Exception ex) {

        }

        return result;
    }

    public Object getAccountValue(Context context, String key) {
        Object object = null;
        try {
            object = loadAccountJson(context).get(key);
        } catch (Exception ex) {

        }
        return object;
    }

    public String getSessionToken(Context context) {
        // Same fallback as getNickName: no account or no sessionToken key returns the empty
        // string.
        String sessionToken = "";
        try {
            sessionToken = loadAccountJson(context).getString("sessionToken");
            if (sessionToken == null) {
                sessionToken = "";
            }
        } catch (Exception ex) {

        }
        return sessionToken;
    }

    public String getDefaultAddressId(Context context) {
        String addressId = "";
        try {
            JSONObject accountJson = loadAccountJson(context);
            // has() guards getString, so a missing id returns "" rather than reaching the catch.
            if (accountJson.has("defaultAddressId")) {
                addressId = accountJson.getString("defaultAddressId");
            }
        } catch (Exception ex) {

        }
        return addressId;
    }

    /**
     * Returns the cached object when present; otherwise reads the file, stores the parsed result
     * in the cache and returns it. No file, a read error or bad JSON are logged and give null,
     * which the callers' catch blocks turn into their defaults.
     */
    public JSONObject loadAccountJson(Context context) {
        JSONObject accountJson = null;
        if (this.accountJson == null) {
            try {
                InputStream inputStream = context.openFileInput("account.txt");
                if (inputStream != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    StringBuilder stringBuilder = new StringBuilder();
                    String receiveString = "";
                    // readLine drops line breaks, so the lines are joined with nothing between
                    // them before decrypting.
                    while ((receiveString = bufferedReader.readLine()) != null) {
                        stringBuilder.append(receiveString);
                    }
                    inputStream.close();
                    accountJson = new JSONObject(AccountCrypto.decrypt(stringBuilder.toString()));
                    this.accountJson = accountJson;
                }
            } catch (FileNotFoundException ex) {
                Logger.log("Exception ======= File not found: " + ex.toString());
            } catch (IOException ex) {
                Logger.log("Exception ======= Can not read file: " + ex.toString());
            } catch (JSONException ex) {
                Logger.log("Exception ======= Json exception " + ex.toString());
            }
        } else {
            accountJson = this.accountJson;
        }
        return accountJson;
    }
}
