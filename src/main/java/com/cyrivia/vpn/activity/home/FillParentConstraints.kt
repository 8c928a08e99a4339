/*
 * Pins an element's bottom to the parent's bottom and centres it between the parent's start and
 * end; its top is left unlinked.
 */
package com.cyrivia.vpn.activity.home

import androidx.constraintlayout.compose.ConstrainScope

object FillParentConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.bottom.linkTo(scope.parent.bottom)
        scope.start.linkTo(
            scope.parent.start
        )
        scope.end.linkTo(scope.parent.end)
    }
}
