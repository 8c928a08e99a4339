/*
 * Constraint lambda that pins a composable to all four parent edges with zero margin; a vertical
 * bias of 0.31 places it above the vertical centre.
 */
package com.cyrivia.vpn.activity.home

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainToParentEdges : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            top.linkTo(parent.top, margin = 0.dp)
            bottom.linkTo(parent.bottom, margin = 0.dp)
            start.linkTo(parent.start, margin = 0.dp)
            end.linkTo(parent.end, margin = 0.dp)
            verticalBias = 0.31f
        }
    }
}
