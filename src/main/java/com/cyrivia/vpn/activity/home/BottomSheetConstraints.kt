package com.cyrivia.vpn.activity.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope

class BottomSheetConstraints(
    private val bottomSheetMargin: Dp,
    private val isVisibleBottomSheet: MutableState<Boolean>
) : Function1<ConstrainScope, Unit> {
    /**
     * In each state only one vertical edge is linked, so the sheet keeps its own measured height.
     * Start and end apply in both states.
     */
    override fun invoke(constrainAs: ConstrainScope) {
        // A hidden sheet sits below the parent's bottom edge; a visible one is pulled up into view.
        if (!isVisibleBottomSheet.value) {
            constrainAs.top.linkTo(
                constrainAs.parent.bottom,
                bottomSheetMargin
            )
        } else {
            constrainAs.bottom.linkTo(
                constrainAs.parent.bottom,
                -bottomSheetMargin
            )
        }
        constrainAs.start.linkTo(
            constrainAs.parent.start
        )
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
