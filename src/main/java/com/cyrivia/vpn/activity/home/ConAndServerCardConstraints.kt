package com.cyrivia.vpn.activity.home

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConAndServerCardConstraints(
    private val conAndServerCard: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    /**
     * The bottom sits 10dp above the card's top. Linking start and end to the parent centres the
     * item horizontally.
     */
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.bottom.linkTo(conAndServerCard.top, 10.dp)
        constrainAs.start.linkTo(
            constrainAs.parent.start
        )
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
