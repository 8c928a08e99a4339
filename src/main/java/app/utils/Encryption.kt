package app.utils

import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Encryption {

    fun getMD5Hash(s: String): String{
        var md5hash: String
        try{
           val md = MessageDigest.getInstance("MD5")
            md.update(s.toByteArray())
            md5hash = BigInteger(1, md.digest()).toString(16).padStart(32, '0')
            return md5hash
        }
        catch (e: NoSuchAlgorithmException){
            e.printStackTrace()
            return ""
        }

    }

    @JvmStatic
    fun encryptOrDecrypt(input: String, keys: String): String {
        val cArr = keys.toCharArray()
        val sb = StringBuilder()
        val length = input.length
        for (i in 0 until length) {
            sb.append((input[i].code xor cArr[i % cArr.size].code).toChar())
        }
        return sb.toString()
    }
}
