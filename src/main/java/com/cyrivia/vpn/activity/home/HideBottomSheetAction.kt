/*
 * Sets the shared bottom-sheet visibility flag to false on every call.
 */
package com.cyrivia.vpn.activity.home

import androidx.compose.runtime.MutableState

class HideBottomSheetAction(
    private val isVisibleBottomSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isVisibleBottomSheet.value = false
    }
}
