/*
 * Snapshot action run after composition that wraps a clone of the scope's container object in a
 * RawConstraintSet. While start or end is null, both take that same snapshot. After that, each
 * snapshot goes to the channel through trySend, which does not suspend.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.cyrivia.vpn.activity.home

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

class ConstraintSetSnapshotAction(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>,
) : () -> Unit {
    override fun invoke() {
        val rawConstraintSet = RawConstraintSet(scope.containerObject.clone())
        when {
            start.value == null || end.value == null -> {
                start.value = rawConstraintSet
                end.value = start.value
            }
            else -> {
                channel.trySend(rawConstraintSet)
            }
        }
    }
}
