/*
 * Builds the list of article modules from the "article" object in the raw resource custom and
 * keeps it in a static field, so the file is parsed once per process while parsing succeeds. Each
 * key of that object becomes one CmsModule with its title, order, optional category flag and
 * layout, the fragment and activity class names from string resources, and an icon looked up by
 * name.
 */
package com.ixdelin.mobile.module.common.util;

import android.content.Context;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.models.CmsModule;
import com.ixdelin.mobile.module.common.models.Module;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class ModuleLoader {
    private static ArrayList<Module> cachedModules;

    public static ArrayList<Module> loadCmsModules(Context context) {
        ArrayList<Module> result = null;
        if (cachedModules == null) {
            // The list is assigned before parsing. A parse error drops it, so this call returns
            // null and the next call parses again.
            cachedModules = new ArrayList<>();
            String content;
            InputStream inputStream = context.getResources().openRawResource(R.raw.custom);
            content = StreamUtils.readStream(inputStream);
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONObject articleObject = jsonObject.getJSONObject("article");
                // Modules are added in JSONObject's key iteration order; order is stored on each
                // module but not sorted here.
                Iterator<String> keys = articleObject.keys();
                while (keys.hasNext()) {
                    CmsModule m = new CmsModule();
                    String key = keys.next();
                    m.setModule(key);
                    // A missing title, or a missing index on a module that is not hidden, throws
                    // and drops the whole list.
                    m.setTitle(articleObject.getJSONObject(key).getString("title"));
                    //这个属性是否隐藏
                    if (articleObject.getJSONObject(key).has("isHide") && articleObject.getJSONObject(key).optBoolean("isHide")){
                        // A hidden module gets order 1000 in place of its index, and its index is
                        // then not read.
                        m.setOrder(1000);
                    }else{
                        m.setOrder(articleObject.getJSONObject(key).getInt("index"));
                    }
                    if (articleObject.getJSONObject(key).has("showCategories")) {
                        m.setShowCategory(articleObject.getJSONObject(key).getBoolean("showCategories"));
                    }

                    if (articleObject.getJSONObject(key).has("layout")) {
                        m.setLayout(articleObject.getJSONObject(key).getInt("layout"));
                    }
                    m.setTag(key);
                    m.setFragmentClassFullName(context.getString(R.string.module_cms_full_fragment_class_name));
                    m.setActivityClassFullName(context.getString(R.string.module_cms_full_activity_class_name));

                    // Looks up a mipmap named btn_ plus the key, e.g. btn_news for key news;
                    // getIdentifier returns 0 when none exists, so the default article icon is
                    // used.
                    int resID = context.getResources().getIdentifier("btn_" + key, "mipmap", context.getPackageName());
                    if (resID == 0) {
                        resID = R.drawable.btn_article_normal;
                    }
                    m.setDrawableResID(resID);
                    cachedModules.add(m);
                }
                result = cachedModules;
            } catch (Exception ex) {
                cachedModules = null;
                ex.printStackTrace();
            }
        } else {
            result = cachedModules;
        }
        return result;
    }

}
