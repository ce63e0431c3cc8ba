package com.brasanex.exam;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.brasanex.host.Launch;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void tokenRefreshAndMessageReachTheServices() throws Exception {
        Launch.startProviders();
        assertEquals("1:123456789000:android:0123456789abcdef",
                FirebaseApp.getInstance().getOptions().getApplicationId());
        Robolectric.buildService(FirebaseIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);

        Bundle data = new Bundle();
        data.putString("from", "123456789000");
        data.putString("message", "New questions");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
    }
}
