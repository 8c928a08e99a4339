/*
 * Places the constrained element 20 dp below the connect button's bottom edge; no horizontal or
 * bottom link is set here.
 */
package com.cyrivia.vpn.activity.home

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class BelowConnectButtonConstraints(
    private val connectButtonImage: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(connectButtonImage.bottom, 20.dp)
    }
}
