package com.netease.example;

import android.app.Activity;
import android.os.Bundle;

import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlineUser;

/** A game's main Activity, doing what a game does: login listener, SDK init, then login. */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NEOnlineHelper.setLoginListener(this, new NEOnlineLoginListener() {
            @Override
            public void onLoginSuccess(NEOnlineUser user, Object data) {
                System.out.println("[game] login success: user " + user.getChannelUserId() + " "
                        + user.getUserName() + " (" + data + ")");
            }

            @Override
            public void onLoginFailed(String reason, Object data) {
                System.out.println("[game] login failed: " + reason + " (" + data + ")");
            }

            @Override
            public void onLogout(Object data) {
                System.out.println("[game] logout (" + data + ")");
            }
        });

        NEOnlineHelper.onCreate(this, new NEOnlineInitListener() {
            @Override
            public void onResponse(String action, String jsonResp) {
                System.out.println("[game] init answer: " + action + " \"" + jsonResp + "\"");
                if ("success".equals(action)) {
                    NEOnlineHelper.login(GameActivity.this, null);
                }
            }
        });
    }
}
