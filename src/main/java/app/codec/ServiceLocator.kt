/*
 * Resolves an Android system service from its Kotlin type. lookupSystemService matches the reified
 * T against a fixed set of service classes, turns the matching entry's character arguments into a
 * service name through StringDecoder, and passes that name to a ServiceResolver built on the
 * application context rather than the context given. The result is cast to T. Types with no entry
 * raise UnsupportedServiceException. runInBackground wraps a function in a new BackgroundTask and
 * starts it.
 */
package app.codec

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.DownloadManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.SearchManager
import android.app.UiModeManager
import android.app.job.JobScheduler
import android.app.usage.NetworkStatsManager
import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import android.media.AudioManager
import android.media.MediaRouter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.PowerManager
import android.os.Vibrator
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

/**
 * Looks up the system service matching [T] through the application context.
 * Throws [UnsupportedServiceException] for types without a known service name.
 */
private inline fun <reified T : Any> lookupSystemService(context: Context): T =
    ServiceResolver(context.applicationContext)(
        when (T::class) {
            // Matching uses exact KClass equality, so a subclass, or any type not listed, falls
            // through to else. Each entry's arguments belong to its class alone, and changing one
            // changes the name sent to the resolver.
            ActivityManager::class -> StringDecoder.decodeCompact("", '\u00af', '\u0001')
            // Entries use either decode with three characters or decodeCompact with two, so keep
            // each call paired with its own arguments.
            AlarmManager::class -> StringDecoder.decode("", '\u00d4', '\u0086', '\u0003')
            NotificationManager::class -> StringDecoder.decodeCompact("", 'w', '\u0005')
            KeyguardManager::class -> StringDecoder.decode("", '\b', '\u0094', '\u0002')
            LocationManager::class -> StringDecoder.decode("", '\u00e1', 'o', '\u0001')
            SearchManager::class -> StringDecoder.decode("", 'b', '\u0090', '\u0001')
            Vibrator::class -> StringDecoder.decodeCompact("", '\u00ac', '\u0002')
            ConnectivityManager::class -> StringDecoder.decodeCompact("", '(', '\u0001')
            WifiManager::class -> StringDecoder.decodeCompact("", '\u00ee', '\u0002')
            AudioManager::class -> StringDecoder.decodeCompact("", '\u00fc', '\u0000')
            MediaRouter::class -> StringDecoder.decode("", '0', '\u00b4', '\u0002')
            TelephonyManager::class -> StringDecoder.decodeCompact("", '\b', '\u0002')
            InputMethodManager::class -> StringDecoder.decodeCompact("", '\u0011', '\u0003')
            UiModeManager::class -> StringDecoder.decodeCompact("", '\u00d6', '\u0002')
            DownloadManager::class -> StringDecoder.decodeCompact("", '\u00c6', '\u0000')
            BluetoothManager::class -> StringDecoder.decode("", '\r', '\u00bc', '\u0000')
            PowerManager::class -> StringDecoder.decode("", '@', '\u00a4', '\u0003')
            BatteryManager::class -> StringDecoder.decode("", '\u00c8', '\u0084', '\u0002')
            WindowManager::class -> StringDecoder.decode("", 'H', '\u00f7', '\u0001')
            LayoutInflater::class -> StringDecoder.decodeCompact("", '\u009d', '\u0003')
            JobScheduler::class -> StringDecoder.decodeCompact("", '{', '\u0005')
            SubscriptionManager::class -> StringDecoder.decodeCompact("", '\u00d6', '\u0005')
            // A newly supported type needs its own branch. The cast below succeeds only when the
            // resolver returns an instance of T, and otherwise throws at the call site.
            NetworkStatsManager::class -> StringDecoder.decodeCompact("", '\u0018', '\u0001')
            else -> throw UnsupportedServiceException(T::class.simpleName!!)
        }
    ) as T

/**
 * Runs [function] in the background with a new [BackgroundTask].
 *
 * @param function task to run in the background.
 */
fun runInBackground(function: () -> Unit) {
    // Each call builds its own BackgroundTask, so calls share no task object. When the function
    // runs depends on BackgroundTask.execute.
    BackgroundTask(function).execute()
}
