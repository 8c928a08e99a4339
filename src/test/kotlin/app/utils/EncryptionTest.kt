package app.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class EncryptionTest {
    /** Rule: getMD5Hash gives the standard 32-digit hex form of the UTF-8 bytes. */
    @Test
    fun md5KeepsLeadingZerosAndHashesEveryByte() {
        assertEquals("02e74f10e0327ad868d138f2b4fdd6f0", Encryption.getMD5Hash("27"))
        assertEquals("66ddcd97cfdeabb2f6fb8a999b4bc76f", Encryption.getMD5Hash("é"))
    }
}
