/*
 * Turns each incoming Firebase Cloud Messaging message that carries a notification payload into a
 * local status-bar notification built from its title and body.
 */
package com.quanezo.qurankerim;

import android.app.Notification;
import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
		
		// Title and body come from the notification payload, which a data-only message lacks.
		if (remoteMessage.getNotification() != null)
			showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
	}
	
	// push
	public void showNotification(String title, String message) {
		
		Notification notification = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.push_icon)
				.setContentTitle(title)
				.setContentText(message)
				.setAutoCancel(true)
				.build();
		
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// A fixed id of 0 means each new notification replaces the one still showing instead of
		// stacking, and auto-cancel removes it when the user taps it.
		manager.notify(0, notification);
	}
}
