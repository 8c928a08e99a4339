/*
 * Provides an MD5 hex digest and a repeating-key XOR that undoes itself.
 */
package app.utils

import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Encryption {

    fun getMD5Hash(s: String): String{
        try{
           val md = MessageDigest.getInstance("MD5")
            md.update(s.toByteArray())
            // BigInteger drops leading zero digits, so padding restores a fixed 32 hex characters.
            return BigInteger(1, md.digest()).toString(16).padStart(32, '0')
        }
        catch (e: NoSuchAlgorithmException){
            e.printStackTrace()
            return ""
        }

    }

    @JvmStatic
    fun encryptOrDecrypt(input: String, key: String): String {
        val keyChars = key.toCharArray()
        val sb = StringBuilder()
        for (i in 0 until input.length) {
            // The key repeats by index modulo its length, so it must be non-empty. XOR-ing the
            // result again with the same key gives back the input.
            sb.append((input[i].code xor keyChars[i % keyChars.size].code).toChar())
        }
        return sb.toString()
    }
}
