// Stand-in for the push service's PushManager: no push server is reached. Registering and
// unregistering answer at once with the broadcast the push library sends to the app.
package com.arellomobile.android.push;

import android.content.Context;
import android.content.Intent;

public class PushManager {
    private Context context;

    private PushManager(Context context) {
        this.context = context;
    }

    public static PushManager getInstance(Context context) {
        return new PushManager(context);
    }

    public void onStartup(Context context) {
    }

    public void registerForPushNotifications() {
        send("REGISTER_EVENT");
    }

    public void unregisterForPushNotifications() {
        send("UNREGISTER_EVENT");
    }

    private void send(String event) {
        Intent intent = new Intent(context.getPackageName() + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION");
        intent.putExtra(event, event);
        context.sendBroadcast(intent);
    }
}
