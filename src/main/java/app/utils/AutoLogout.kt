package app.utils

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters

class AutoLogout (private val context : Context, workerParams: WorkerParameters): Worker(context, workerParams) {

    override fun doWork(): Result {
        Log.e("AutoLogout", "Initiated");
        // Always reports success; this worker logs nothing out itself, it only sets and saves the
        // flag.
        val userDef = UserDefaults(context);
        userDef.setShouldAutoLogout(true);
        userDef.save();
        return Result.success()
    }
}
