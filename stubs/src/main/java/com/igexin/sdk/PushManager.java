// Stand-in for the Getui push SDK's PushManager. There is no push server: initialize gives this install a client
// id and, once a GTIntentService is registered, starts it with that id (as Getui does), so its
// onReceiveClientId runs when the service runs. Messages reach the service only through a test.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private String clientId;
    private Class<? extends GTIntentService> serviceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        if (clientId == null) clientId = UUID.randomUUID().toString().replace("-", "");
        announce(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        this.serviceClass = serviceClass;
        announce(context);
    }

    public String getClientid(Context context) {
        return clientId;
    }

    /**
     * Sends nothing. It returns true whenever initialize has run.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return clientId != null;
    }

    private void announce(Context context) {
        if (clientId != null && serviceClass != null) {
            context.startService(new Intent(context, serviceClass).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        }
    }
}
