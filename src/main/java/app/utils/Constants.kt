/*
 * Holds fixed file names and the app's files directory, and builds a default config text whose log
 * and pid paths point into that directory.
 */
package app.utils

import com.cyrivia.vpn.Application

object Constants {
    const val EXECUTABLE = "ssl1"
    const val CONFIG = "config"
    const val LOG = "log"
    const val PID = "pid"
    /**
     * Ends with a slash, so appending LOG or PID gives a full file path with no extra separator.
     */
    val HOME = "/data/user/0/${Application.getInstance().packageName}/files/"

    val DEF_CONFIG = """
        # Do not change the following lines
        log = overwrite
        output = ${HOME}${LOG}
        pid = ${HOME}${PID}
        # Less verbosity, prevent log from getting too long
        # Set debug = 7 if you want more verbosity.
        debug = 4
        
        # Now add your configs
        
        """.trimIndent()
}
