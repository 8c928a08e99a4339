package com.cyrivia.vpn.activity.home

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class BelowConnectButtonConstraints(
    private val connectButtonImage: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    /**
     * Places the item 20dp below the button image's bottom edge and leaves the other edges free.
     */
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(connectButtonImage.bottom, 20.dp)
    }
}
