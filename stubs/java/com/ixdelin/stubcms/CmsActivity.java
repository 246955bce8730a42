// Stand-in for the CMS module's screens, which are not part of this code: the string
// module_cms_full_activity_class_name names it, so ModuleRegistry opens it for a site link to a CMS
// module of raw/custom (e.g. /news). It shows the title it is sent and, one a line, its other
// extras as plain text.
package com.ixdelin.stubcms;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CmsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        StringBuilder text = new StringBuilder(extras.getString("title"));
        for (String key : extras.keySet()) {
            if (!key.equals("title")) {
                text.append('\n').append(key).append(": ").append(extras.get(key));
            }
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
