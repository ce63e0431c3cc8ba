package com.brasanex.exam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.brasanex.host.Launch;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The app's messaging service, keeping what it is handed so the test can read it. */
    public static class Watched extends MyFirebaseMessagingService {
        static volatile RemoteMessage received;

        @Override
        public void onMessageReceived(RemoteMessage message) {
            super.onMessageReceived(message);
            received = message;
        }
    }

    @Test
    public void tokenRefreshAndMessageReachTheServices() throws Exception {
        Launch.startProviders();
        assertEquals("1:123456789000:android:0123456789abcdef",
                FirebaseApp.getInstance().getOptions().getApplicationId());
        Robolectric.buildService(FirebaseIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);

        // Binding to MESSAGING_EVENT in the package gives the service that the manifest names, as
        // Android would; Robolectric hands over no binder unless told which.
        Application app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ServiceInfo target = app.getPackageManager().resolveService(event, 0).serviceInfo;
        assertEquals(MyFirebaseMessagingService.class.getName(), target.name);
        Watched service = Robolectric.buildService(Watched.class, event).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                event, new ComponentName(app.getPackageName(), target.name), service.onBind(event));

        // The host hands a push over as a c2dm broadcast to the package.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        push.putExtra("from", "123456789000");
        push.putExtra("message", "New questions");
        app.sendBroadcast(push);
        for (int i = 0; i < 250 && Watched.received == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("123456789000", Watched.received.getFrom());
        assertEquals("New questions", Watched.received.getData().get("message"));
    }
}
