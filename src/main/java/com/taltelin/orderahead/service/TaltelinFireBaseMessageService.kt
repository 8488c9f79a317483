/*
 * Turns incoming push data messages into notifications that open SplashActivity when tapped, and
 * hands refreshed push tokens to the upload use case. onMessageReceived reads the title and body
 * from the data map and passes them to showNotification. showNotification makes sure the channel
 * exists, builds the notification and posts it under a random id. onNewToken saves the token as
 * pending, uploads it only when a device token is stored, and clears the pending copy once the
 * upload completes. A flag in the companion object suppresses every notification while it is set.
 */
package com.taltelin.orderahead.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import app.data.source.AppSettingsDataSource
import app.scheduler2.SchedulerProvider
import app.usecase.GoogleLoginUseCase

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.taltelin.orderahead.R
import com.taltelin.orderahead.activities.splash.SplashActivity
import com.taltelin.orderahead.core.TaltelinApp

import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable

import kotlin.random.Random

/**
 * Shows each data-message push as a notification and forwards refreshed push tokens. Its
 * dependencies come from TaltelinApp.dataComponent when the system creates the service, so that
 * component must already exist.
 */
class TaltelinFireBaseMessageService : FirebaseMessagingService() {
    private var schedulers: SchedulerProvider
    /**
     * Used here only through execute, whose result is subscribed to as a Completable for the token
     * upload.
     */
    private var pushTokenUseCase: GoogleLoginUseCase
    private var preferences: AppSettingsDataSource

    init {
        schedulers = TaltelinApp.dataComponent.schedulerProvider()
        pushTokenUseCase = TaltelinApp.dataComponent.googleLoginUseCase()
        preferences = TaltelinApp.dataComponent.appSettingsDataSource()
    }

    companion object {
        /**
         * Kept in the companion, so it is shared by all instances of the service for the life of
         * the process and stays as set until the next setNotificationsMuted call.
         */
        private var notificationsMuted = false

        fun setNotificationsMuted(muted: Boolean) {
            notificationsMuted = muted
        }
    }

    /**
     * Channels exist only from Android O, so older versions skip this; creating a channel whose id
     * already exists adds no second channel, which is why this can run before every notification.
     */
    private fun ensureNotificationChannel(channelId: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(
                    channelId,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT,
                )
            (getSystemService(NotificationManager::class.java) as NotificationManager).createNotificationChannel(notificationChannel)
        }
    }

    private fun showNotification(
        title: String,
        body: String,
    ) {
        // The builder below reads the same string resource, so the channel created here and the
        // notification's channel id always match.
        val channelId = getString(R.string.general_notification_channel_id)
        ensureNotificationChannel(channelId)

        val builder =
            NotificationCompat.Builder(this, getString(R.string.general_notification_channel_id))
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(title)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                .setContentText(body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary,
                    ),
                )
                .setAutoCancel(true)
        // intent
        val notificationId = Random.Default.nextInt()
        // A fresh random id per notification adds a new entry instead of replacing the last one.
        // Using the same id as the PendingIntent request code keeps each tap intent distinct, so
        // FLAG_UPDATE_CURRENT does not overwrite the intent of another notification still showing.
        val intent =
            Intent(this, SplashActivity::class.java).also {
                // Boolean extra delivered to SplashActivity when the notification is tapped.
                it.putExtra("notification_click", true)
            }
        intent.also { i ->
            val pendingIntent =
                PendingIntent.getActivity(
                    this,
                    notificationId,
                    i,
                    PendingIntent.FLAG_UPDATE_CURRENT,
                )
            builder.setContentIntent(pendingIntent)
        }
        // show
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The builder's auto-cancel removes the notification once it is tapped.
        notificationManager.notify(notificationId, builder.build())
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Checked before the payload is read, so messages that arrive while muted are dropped
        // rather than kept for later.
        if (TaltelinFireBaseMessageService.notificationsMuted) return
        val data = remoteMessage.data
        // A message without "title" or "body" in its data payload (e.g. notification-only) is ignored.
        val title = data["title"] ?: return
        val body = data["body"] ?: return
        showNotification(title, body)
    }

    override fun onNewToken(token: String) {
        // The token is stored before the check, so it is kept even when the upload below is
        // skipped.
        // getDeviceToken is the app token that the upload needs.
        preferences.savePendingPushToken(token)
        // An empty stored device token skips the upload, leaving only the pending copy saved
        // above.
        if (preferences.getDeviceToken().isEmpty()) {
            return
        }
        // Same division code as the splash's registration of this token (SocialLoginUseCase).
        pushTokenUseCase.execute(GoogleLoginUseCase.LoginRequest(token, "KROG"))
            .observeOn(schedulers.mainScheduler)
            .subscribeOn(schedulers.ioScheduler)
            .subscribe(
                object : CompletableObserver {
                    // Work runs on the io scheduler and this callback on the main one; only a
                    // completed upload clears the pending token.
                    override fun onComplete() {
                        preferences.clearPendingPushToken()
                    }

                    override fun onSubscribe(d: Disposable) {}

                    // Errors end the upload silently, and the token stays saved as pending.
                    override fun onError(e: Throwable) {}
                },
            )
    }
}
