package com.fy.evvavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

/** Jobs 1-15: each Unity call from MainActivity's public method to the message that reaches Unity. */
public class UnityCallsTest extends AppTestBase {

    @Test
    public void startShowsTheUnityViewAndInitReportsSuccess() {
        launch();
        assertTrue(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        JSONObject init = unityMessage(1);
        assertEquals(0, init.getIntValue("result"));
        waitFor(() -> server.hits.contains("/sdk/init.php"));
    }

    @Test
    public void loginSendsTheTokenToUnity() {
        String memId = server.addUser("player1", "secret1");
        launch();
        login("player1", "secret1");
        JSONObject token = unityMessage(3);
        assertEquals(0, token.getIntValue("result"));
        assertEquals(memId, token.getString("sdkUserid"));
        assertFalse(token.getString("token").isEmpty());
    }

    @Test
    public void logoutReportsToUnity() {
        launch();
        activity.doLogout();
        assertEquals(0, unityMessage(4).getIntValue("result"));
    }
}
