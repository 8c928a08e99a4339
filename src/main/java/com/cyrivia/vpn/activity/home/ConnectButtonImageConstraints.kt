package com.cyrivia.vpn.activity.home

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Links all four edges to the button image, so the constrained item takes the image's bounds and
 * is centred on it.
 */
class ConnectButtonImageConstraints(
    private val connectButtonImage: ConstrainedLayoutReference
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(
            connectButtonImage.top
        )
        constrainAs.bottom.linkTo(
            connectButtonImage.bottom
        )
        constrainAs.start.linkTo(
            connectButtonImage.start
        )
        constrainAs.end.linkTo(
            connectButtonImage.end
        )
    }
}
