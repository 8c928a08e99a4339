/*
 * Positions an element so its bottom sits 10 dp above the given card's top, centred horizontally
 * between the parent's start and end edges.
 */
package com.cyrivia.vpn.activity.home

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConAndServerCardConstraints(
    private val conAndServerCard: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.bottom.linkTo(conAndServerCard.top, 10.dp)
        scope.start.linkTo(
            scope.parent.start
        )
        scope.end.linkTo(scope.parent.end)
    }
}
