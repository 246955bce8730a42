// Stand-in for the account module's sign-in screen, which is not part of this code: it answers the
// route <app_id>://module.account.login (LoginNavigator), fetches the back end's seed user (the
// first object of class User), signs it in through AccountCache.saveAccount, returns RESULT_OK and
// finishes.
package com.ixdelin.stublogin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.util.AccountCache;
import com.ixdelin.mobile.module.common.util.Logger;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;

public class LoginActivity extends Activity {

    interface UserService {
        @GET("classes/User?limit=1")
        Call<JsonObject> getUsers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("登录中…");
        setContentView(text);
        ApiClient.enqueue(ApiClient.createService(UserService.class).getUsers(), new ApiClient.Result<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                try {
                    JsonObject user = response.getAsJsonArray("results").get(0).getAsJsonObject();
                    AccountCache.getInstance().saveAccount(LoginActivity.this, new JSONObject(user.toString()));
                    setResult(RESULT_OK);
                } catch (Exception e) {
                    Logger.log("sign-in stand-in: no user : " + e);
                }
                finish();
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.showToast(LoginActivity.this, "登录失败");
                finish();
            }
        });
    }
}
