/*
 * An AndroidViewModel bound to the app's own Application class; it declares no state or methods.
 */
package com.cyrivia.vpn.activity.support

import androidx.lifecycle.AndroidViewModel
import com.cyrivia.vpn.Application

class SupportViewModel(application: Application) : AndroidViewModel(application) {
}
