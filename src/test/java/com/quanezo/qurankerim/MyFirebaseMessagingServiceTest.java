/*
 * Robolectric test of the push handler. A message that carries a notification title and body must
 * post a system notification with that title and text. A message carrying only the data key "sure"
 * must post none, so the manager holds exactly one notification at the end.
 */
package com.quanezo.qurankerim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    @Test
    public void pushMessageShowsANotification() {
        Bundle push = new Bundle();
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "Juma");
        push.putString("gcm.n.body", "New article");
        // The service is created through Robolectric so it has a context; onMessageReceived is
        // then called directly, without any real delivery.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(push));
        Bundle dataOnly = new Bundle();
        dataOnly.putString("sure", "2");
        service.onMessageReceived(new RemoteMessage(dataOnly));

        NotificationManager manager = (NotificationManager) TestSupport.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under id 0; the later size check proves the data-only
        // message added no second one.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("Juma", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New article", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, shadowOf(manager).size());
    }
}
