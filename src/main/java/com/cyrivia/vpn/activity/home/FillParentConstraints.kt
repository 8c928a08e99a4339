package com.cyrivia.vpn.activity.home

import androidx.constraintlayout.compose.ConstrainScope

object FillParentConstraints : Function1<ConstrainScope, Unit> {
    /**
     * Anchors to the parent's bottom and spans its width. Top is left unlinked, so the height is
     * not stretched.
     */
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        constrainAs.start.linkTo(
            constrainAs.parent.start
        )
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
