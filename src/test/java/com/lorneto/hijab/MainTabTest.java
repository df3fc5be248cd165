package com.lorneto.hijab;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


public class MainTabTest extends Harness {
    @Test
    public void pushRegistersAndShowsMessages() throws Exception {
        MainTab main = open(MainTab.class, null);
        waitFor(() -> ShadowToast.showedToast("register"));
        main.sendBroadcast(new Intent(main.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE").putExtra("pw_data_json_string", "{\"title\":\"sale\"}"));
        waitFor(() -> ShadowToast.showedToast("push message is {\"title\":\"sale\"}"));
    }
}
