/*
 * Aligns each edge of the constrained element with the matching edge of the connect-button
 * reference, so the element is centred on that image on both axes and overlays it exactly when
 * their sizes match.
 */
package com.cyrivia.vpn.activity.home

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConnectButtonImageConstraints(
    private val connectButtonImage: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(
            connectButtonImage.top
        )
        scope.bottom.linkTo(
            connectButtonImage.bottom
        )
        scope.start.linkTo(
            connectButtonImage.start
        )
        scope.end.linkTo(
            connectButtonImage.end
        )
    }
}
