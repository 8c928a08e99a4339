// Stand-in for the OpenConnect library's FragCache (app.openconnect.core), which is not served
// here. The app only initialises it; the stand-in has no fragments to cache.
package app.openconnect.core

object FragCache {
    @JvmStatic
    fun init() {
    }
}
