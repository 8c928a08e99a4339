/*
 * Background WorkManager job that, when run, marks in UserDefaults that the app should log out
 * automatically, saves that flag and reports success.
 */
package app.utils

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters

class AutoLogout (private val context : Context, workerParams: WorkerParameters): Worker(context, workerParams) {

    override fun doWork(): Result {
        Log.e("AutoLogout", "Initiated")
        val userDefaults = UserDefaults(context)
        userDefaults.setShouldAutoLogout(true)
        userDefaults.save()
        return Result.success()
    }
}
