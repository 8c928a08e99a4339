/*
 * Resets the shared dialog-type state to an empty string each time it is invoked.
 */
package com.cyrivia.vpn.activity.home

import androidx.compose.runtime.MutableState

class ClearCustomDialogAction(
    private val showCustomDialogByType: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        showCustomDialogByType.value = ""
    }
}
