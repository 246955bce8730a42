/*
 * Turns a JSON array of content blocks into one HTML page string. Blocks whose "type" is 1 become
 * img tags, with the URL first passed through ImageUrlUtils.appendWidthParam using the stored
 * context. Blocks of type 2 become paragraphs, and other types are skipped. Every value is
 * HTML-encoded before insertion. A single shared instance keeps whichever context the latest
 * getInstance call supplied.
 */
package com.ixdelin.mobile.module.product.widget;

import android.content.Context;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.util.ImageUrlUtils;

import org.json.JSONArray;

public class ContentHtmlBuilder {

    private static ContentHtmlBuilder instance;
    /**
     * The doubled percent sign is a format escape, so String.format emits "width:100%".
     */
    private static String pageTemplate = "<html lange=\"en\"><head><meta name=\"viewport\"" +
            "content=\"width=device-width,initial-scale=1.0,user-scalable=no\"/><style>img{width:100%%;height:auto;}p{color:#444444;font-size:14px;}</style></head>" +
            "<body>%1$s</body></html>";
    private static String paragraphTemplate = "<p>%1$s</p>";
    private static String imageTemplate = "<img src=\"%1$s\"/>";

    private Context context;

    public static ContentHtmlBuilder getInstance(Context context) {
        if (instance == null) {
            instance = new ContentHtmlBuilder();
        }
        // The context is overwritten on every call, so image URLs use the context of the most
        // recent caller.
        instance.context = context;
        return instance;
    }

    public String buildHtml(String introduceJson) {
        String html = null;
        try {
            // Malformed JSON, or a non-object element (optJSONObject then returns null), throws
            // inside this try, and the whole method returns null rather than a partial page.
            JSONArray jsonArray = new JSONArray(introduceJson);
            if (jsonArray.length() == 0) {
                return null;
            }

            String body = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.optJSONObject(i).optInt("type") == 1) {
                    body = body.concat(String.format(imageTemplate, TextUtils.htmlEncode(ImageUrlUtils.appendWidthParam(context, jsonArray.optJSONObject(i).optString("content")))));
                } else if (jsonArray.optJSONObject(i).optInt("type") == 2) {
                    body = body.concat(String.format(paragraphTemplate, TextUtils.htmlEncode(jsonArray.optJSONObject(i).optString("content"))));
                }
            }
            html = String.format(pageTemplate, body);
        } catch (Exception ignored) {
        }
        return html;
    }

}
