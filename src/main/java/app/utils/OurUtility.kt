package app.utils

import android.util.Log
import java.io.File

object OurUtility {

    /**
     * Stops the SSL helper named by the pid file (Constants.HOME + Constants.PID) when that file
     * exists and its pid belongs to a running process, then removes the file. Does nothing
     * otherwise, and never throws.
     */
    fun stop() {
        try {
            val pidFile = File(Constants.HOME + Constants.PID)
            if (!pidFile.exists()) return
            val pid = pidFile.readText().trim().toIntOrNull() ?: return
            if (pid <= 0 || !File("/proc/$pid").exists()) return
            android.os.Process.killProcess(pid)
            pidFile.delete()
            Log.d("OurUtility", "stopped SSL helper $pid")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
