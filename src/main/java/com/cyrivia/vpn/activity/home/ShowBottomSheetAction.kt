/*
 * Sets the shared bottom-sheet visibility flag to true on every call; repeated calls change
 * nothing further.
 */
package com.cyrivia.vpn.activity.home

import androidx.compose.runtime.MutableState

class ShowBottomSheetAction(
    private val isVisibleBottomSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isVisibleBottomSheet.value = true
    }
}
