/*
 * Turns reminder additions and removals into exact-time alarms that post a notification through
 * NotificationPublisher. The object registers itself as the reminder listener the first time it is
 * accessed. Both events go through scheduleNotification, which builds the notification and its
 * broadcast intent and then either schedules or cancels the alarm. A shared counter gives each
 * notification its own id.
 */
package brarono.be.nebula.ui.notification

import android.annotation.TargetApi
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import brarono.be.nebula.R
import brarono.be.nebula.ui.boot.SplashScreen
import com.brarono.tv.androidlib.business.history.ReminderChangeNotifier
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.history.Reminder
import com.brarono.tv.androidlib.repository.reminder.ReminderRepository
import com.brarono.tv.androidlib.ui.alarmScheduler.AlarmScheduler
import com.brarono.tv.androidlib.util.PendingIntentUtil
import com.brarono.tv.util.log.Log

object ReminderScheduler : ReminderChangeNotifier.ReminderNotificationProtocol {

  private const val TAG = "ReminderScheduler"

  private var alarmManager: AlarmManager? = null

  private var notificationId = 1

  /**
   * Runs once, on the object's first access, so reminder events are only delivered after something
   * has touched ReminderScheduler.
   */
  init {
    ReminderChangeNotifier.setListener(this)
  }

  override fun added(reminder: Reminder) {
    scheduleNotification(reminder.content, reminder.notificationTime, reminder.id, false)
  }

  override fun removed(reminder: Reminder) {
    Log.d(TAG, "Deleting notification for: ${reminder.content}")
    // Removal rebuilds the same broadcast PendingIntent so that it matches the one used when
    // scheduling, and can be cancelled.
    scheduleNotification(reminder.content, reminder.notificationTime, reminder.id, true)
  }

  private fun scheduleNotification(content: String?, displayAt: Long, id: String, delete: Boolean) {
    // With no application context nothing is scheduled or cancelled, and the counter is not
    // advanced.
    if (ApplicationContextProvider.context != null) {
      createNotificationChannel()
      val notification: Notification = getNotification(content.orEmpty(), displayAt)
      val notificationIntent = Intent(ApplicationContextProvider.context, NotificationPublisher::class.java)
      // The counter advances on every call, deletions included. For example, an add followed by a
      // remove uses ids 1 and 2.
      notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, notificationId++)
      notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification)

      // The request code is the reminder id's hash, so re-adding the same reminder updates its
      // existing PendingIntent instead of creating another one. Two ids with colliding hashes
      // would share one alarm.
      val pendingIntent = PendingIntent.getBroadcast(
        ApplicationContextProvider.context,
        id.hashCode(),
        notificationIntent,
        PendingIntent.FLAG_UPDATE_CURRENT.or(PendingIntentUtil.immutableFlag)
      )
      try {
        // The AlarmManager is looked up lazily and then cached for later calls.
        if (alarmManager == null) alarmManager = ApplicationContextProvider.context?.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        if (delete) {
          alarmManager?.cancel(pendingIntent)
          // Cancelling the PendingIntent as well as the alarm drops the system's record of it.
          pendingIntent.cancel()
        } else {
          alarmManager?.let {
            AlarmScheduler.scheduleAlarm(alarmManager = it, time = displayAt, pendingIntent = pendingIntent)
          }
        }
      } catch (e: Exception) {
        Log.e(TAG, "Exception on database")
        e.printStackTrace()
      }
    }
  }

  /**
   * The channel's id and its visible name are both the app_name string. getNotification uses the
   * same string as the channel id, so the two must stay equal.
   */
  @TargetApi(26)
  private fun createNotificationChannel() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val name = ApplicationContextProvider.context?.getString(R.string.app_name)
      val importance = NotificationManager.IMPORTANCE_DEFAULT
      val channel = NotificationChannel(name, name, importance)
      val notificationManager: NotificationManager? = ApplicationContextProvider.context?.getSystemService(NotificationManager::class.java)
      notificationManager?.createNotificationChannel(channel)
    }
  }

  private fun getNotification(content: String, time: Long): Notification {
    // Tapping the notification reopens SplashScreen, reusing the existing one and clearing
    // activities above it. Every notification shares request code 0.
    val intent = Intent(ApplicationContextProvider.context, SplashScreen::class.java)
    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
    val pendingIntent = PendingIntent.getActivity(ApplicationContextProvider.context, 0, intent, PendingIntentUtil.immutableFlag)
    val builder = Notification.Builder(ApplicationContextProvider.context)
    builder.setContentTitle(Translation.detailReminderTitle)
    builder.setContentText(Translation.detailReminderText(content))
    builder.setSmallIcon(R.drawable.logo_notification)
    builder.setContentIntent(pendingIntent)
    // The notification shows the reminder's scheduled time as its timestamp, not the moment it was
    // posted.
    builder.setWhen(time)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      builder.setChannelId(ApplicationContextProvider.context?.getString(R.string.app_name))
    }
    ApplicationContextProvider.context?.resources?.let {
      builder.setColor(it.getColor(R.color.colorAccent))
    }

    return builder.build()
  }

  suspend fun updateReminders() {
    ReminderRepository.getInstance().updateReminders()
  }

  fun hasReminders(): Boolean = ReminderRepository.getInstance().hasValidReminderInCache()

  /**
   * The counter can be read and reset from outside, letting callers carry it over.
   */
  fun getNotificationId(): Int = notificationId

  fun setNotificationId(notificationId: Int) {
    ReminderScheduler.notificationId = notificationId
  }
}
