/*
 * Reads the raw resource custom as JSON and uses Gson to turn the text under its "customAttr" key
 * into a list of CustomAttr; a missing key or malformed JSON is swallowed and returns null.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.CustomAttr;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

public class CustomAttrLoader {
    public static ArrayList<CustomAttr> loadCustomAttrs(Context context) {
        ArrayList<CustomAttr> result = null;
        String content;
        InputStream inputStream = context.getResources().openRawResource(R.raw.custom);
        content = StreamUtils.readStream(inputStream);
        try {
            JSONObject jsonObject = new JSONObject(content);
            Type type = new TypeToken<Collection<CustomAttr>>() {
            }.getType();
            Gson gson = new Gson();
            // getString returns the nested JSON as text, which Gson then parses again with the
            // collection type above.
            result = gson.fromJson(jsonObject.getString("customAttr"), type);
        } catch (Exception ex) {

        }
        return result;
    }
}
