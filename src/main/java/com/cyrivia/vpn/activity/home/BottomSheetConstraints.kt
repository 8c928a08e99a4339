package com.cyrivia.vpn.activity.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope

class BottomSheetConstraints(
    private val bottomSheetMargin: Dp,
    private val isVisibleBottomSheet: MutableState<Boolean>
) : (ConstrainScope) -> Unit {
    /**
     * In each state only one vertical edge is linked, so the sheet keeps its own measured height.
     * Start and end apply in both states.
     */
    override fun invoke(scope: ConstrainScope) {
        // A hidden sheet sits below the parent's bottom edge; a visible one is pulled up into view.
        if (!isVisibleBottomSheet.value) {
            scope.top.linkTo(
                scope.parent.bottom,
                bottomSheetMargin
            )
        } else {
            scope.bottom.linkTo(
                scope.parent.bottom,
                -bottomSheetMargin
            )
        }
        scope.start.linkTo(
            scope.parent.start
        )
        scope.end.linkTo(scope.parent.end)
    }
}
