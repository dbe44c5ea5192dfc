// Stand-in for the Getui push SDK's GTIntentService: a started service that hands what its intent carries (a
// client id, or a message as the Serializable extra "message") to the matching callback.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    public static final String EXTRA_CLIENT_ID = "clientid";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
            // This stub never calls onReceiveServicePid, onReceiveOnlineState or
            // onNotificationMessageClicked, although the Getui SDK does.
            if (intent.hasExtra(EXTRA_CLIENT_ID)) onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
            else if (message instanceof GTTransmitMessage) onReceiveMessageData(this, (GTTransmitMessage) message);
            else if (message instanceof GTCmdMessage) onReceiveCommandResult(this, (GTCmdMessage) message);
            else if (message instanceof GTNotificationMessage) onNotificationMessageArrived(this, (GTNotificationMessage) message);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);
}
