/*
 * Checks humanReadableByteCount at the points where its unit steps up, in both its bit and byte
 * modes.
 */
package com.cyrivia.vpn.service

import com.cyrivia.vpn.service.OpenVpnService.Companion.humanReadableByteCount
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OpenVpnServiceTest {
    /** Home's byte counts: bits in SI steps (kbit up to Tbit) when mbit, else bytes (B, kB, ...). */
    @Test
    fun byteCountsScaleAtEachThousand() {
        assertEquals("0.00 kbit", humanReadableByteCount(0, true))
        // 7 bytes are 56 bits, or 0.056 kbit, which shows as 0.06 with two decimals.
        assertEquals("0.06 kbit", humanReadableByteCount(7, true))
        assertEquals("999.99 kbit", humanReadableByteCount(124_999, true))
        assertEquals("1.00 Mbit", humanReadableByteCount(125_000, true))
        assertEquals("8.00 Gbit", humanReadableByteCount(1_000_000_000, true))
        // 10^15 bytes are 8×10^15 bits; Tbit is the largest unit, so the figure goes past a
        // thousand.
        assertEquals("8000.00 Tbit", humanReadableByteCount(1_000_000_000_000_000, true))
        assertEquals("999 B", humanReadableByteCount(999, false))
        assertEquals("1.00 kB", humanReadableByteCount(1000, false))
        assertEquals("1.50 MB", humanReadableByteCount(1_500_000, false))
    }
}
