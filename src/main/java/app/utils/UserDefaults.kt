/*
 * Wraps a private SharedPreferences file with typed properties for app settings, session data,
 * server lists, ad timing and purchase state. Every setter only stages a change on one editor
 * shared by the whole object, and nothing reaches storage until save() commits it. Getters read
 * `_prefs`, so they see committed values only, and callers should set what they need and then call
 * save() once. Each getter re-reads its key on every access and caches the result in its backing
 * field. Most URL properties store text as given and decode it on read, while sni, dataValue and
 * paymentURL decode in the setter and return stored text unchanged.
 */
package app.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.cyrivia.vpn.Application
import java.nio.charset.Charset

/**
 * Needs a non-null context: the `!!` below throws NullPointerException at construction when null
 * is passed, before any preference is opened.
 */
class UserDefaults(context: Context?) {
    /**
     * Every property uses this one file, so keys share a single namespace; two properties using
     * the same key read and overwrite each other's value.
     */
    private val _prefs: SharedPreferences = context!!.getSharedPreferences("PREFS_PRIVATE", Context.MODE_PRIVATE)
    /**
     * Created once and reused by every setter, so staged edits pile up across properties until
     * save(); a second UserDefaults instance has its own editor, and its staged changes are
     * committed only by its own save().
     */
    private val _editor: SharedPreferences.Editor = _prefs.edit()

    // The URL getters below read a Base64 value, decode it and decrypt it with the app key.
    var phoneResetPassURL: String? = ""
        get() {
            // If decoding or the Encryption call throws, the catch only prints the trace and the
            // getter returns whatever `field` already held: "" on first use, or the last value
            // decoded successfully.
            try {
                var encrypted = _prefs.getString("phone_reset_pass_url", field)
                // Turning null into "" lets the length check below run without a separate null
                // branch.
                if (encrypted == null) {
                    encrypted = ""
                }
                // Only non-empty text goes through decoding; an empty stored value comes back as
                // "" without calling Base64.decode or Encryption.
                if (encrypted.length > 0) {
                    // Text that is not valid Base64 makes decode throw IllegalArgumentException,
                    // which the catch handles.
                    val base64Decoded = Base64.decode(encrypted, Base64.DEFAULT)
                    // The decoded bytes are read as UTF-8 before the Encryption call, so the
                    // stored form must be Base64 of UTF-8 text.
                    val base64DecodedStr = String(base64Decoded, Charset.forName("UTF-8"))
                    // Caching the result in the backing field is what lets a later failed read
                    // fall back to it.
                    field = Encryption.encryptOrDecrypt(base64DecodedStr, Application.getInstance().ssps)
                } else {
                    field = encrypted
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return field
        }
        set(value) {
            // Stores the argument as passed, with no encoding, so for the getter to decode it the
            // caller must pass text that is already Base64; the value stays staged until save().
            _editor.putString("phone_reset_pass_url", value)
        }

    /**
     * Follows the same decode-on-read steps as phoneResetPassURL under its own key, so any change
     * to that sequence has to be repeated in each of these getters and in configURL.
     */
    var phoneForgotPassTokenURL: String? = ""
        get() {
            try {
                var encrypted = _prefs.getString("forgot_pass_token_url", field)
                if (encrypted == null) {
                    encrypted = ""
                }
                if (encrypted.length > 0) {
                    val base64Decoded = Base64.decode(encrypted, Base64.DEFAULT)
                    val base64DecodedStr = String(base64Decoded, Charset.forName("UTF-8"))
                    field = Encryption.encryptOrDecrypt(base64DecodedStr, Application.getInstance().ssps)
                } else {
                    field = encrypted
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return field
        }
        set(value) {
            // Stores raw text like the other URL setters; reading it back before save() returns
            // the old committed value.
            _editor.putString("forgot_pass_token_url", value)
        }

    /**
     * Decoded on read in the same way; a failure leaves the last good value in the backing field.
     */
    var phoneSignUpURL: String? = ""
        get() {
            try {
                var encrypted = _prefs.getString("phone_sign_up_url", field)
                if (encrypted == null) {
                    encrypted = ""
                }
                if (encrypted.length > 0) {
                    val base64Decoded = Base64.decode(encrypted, Base64.DEFAULT)
                    val base64DecodedStr = String(base64Decoded, Charset.forName("UTF-8"))
                    field = Encryption.encryptOrDecrypt(base64DecodedStr, Application.getInstance().ssps)
                } else {
                    field = encrypted
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return field
        }
        set(value) {
            _editor.putString("phone_sign_up_url", value)
        }

    /**
     * Same read path; an empty stored string is returned without decoding.
     */
    var signUpURL: String? = ""
        get() {
            try {
                var encrypted = _prefs.getString("sign_up_url", field)
                if (encrypted == null) {
                    encrypted = ""
                }
                if (encrypted.length > 0) {
                    val base64Decoded = Base64.decode(encrypted, Base64.DEFAULT)
                    val base64DecodedStr = String(base64Decoded, Charset.forName("UTF-8"))
                    field = Encryption.encryptOrDecrypt(base64DecodedStr, Application.getInstance().ssps)
                } else {
                    field = encrypted
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return field
        }
        set(value) {
            _editor.putString("sign_up_url", value)
        }

    /**
     * Same decode-on-read path as the other URL properties, under the bearer_token_url key.
     */
    var bearerTokenURL: String? = ""
        get() {
            try {
                var encrypted = _prefs.getString("bearer_token_url", field)
                if (encrypted == null) {
                    encrypted = ""
                }
                if (encrypted.length > 0) {
                    val base64Decoded = Base64.decode(encrypted, Base64.DEFAULT)
                    val base64DecodedStr = String(base64Decoded, Charset.forName("UTF-8"))
                    field = Encryption.encryptOrDecrypt(base64DecodedStr, Application.getInstance().ssps)
                } else {
                    field = encrypted
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return field
        }
        set(value) {
            _editor.putString("bearer_token_url", value)
        }

    /**
     * Same read path; the setter below stores raw Base64 text.
     */
    var resendVerificationUrl: String? = ""
        get() {
            try {
                var encrypted = _prefs.getString("resend_verification_url", field)
                if (encrypted == null) {
                    encrypted = ""
                }
                if (encrypted.length > 0) {
                    val base64Decoded = Base64.decode(encrypted, Base64.DEFAULT)
                    val base64DecodedStr = String(base64Decoded, Charset.forName("UTF-8"))
                    field = Encryption.encryptOrDecrypt(base64DecodedStr, Application.getInstance().ssps)
                } else {
                    field = encrypted
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return field
        }
        set(value) {
            _editor.putString("resend_verification_url", value)
        }

    /**
     * Same read path under the forgot_pass_url key, which differs from the property name.
     */
    var forgotPasswordURL: String? = ""
        get() {
            try {
                var encrypted = _prefs.getString("forgot_pass_url", field)
                if (encrypted == null) {
                    encrypted = ""
                }
                if (encrypted.length > 0) {
                    val base64Decoded = Base64.decode(encrypted, Base64.DEFAULT)
                    val base64DecodedStr = String(base64Decoded, Charset.forName("UTF-8"))
                    field = Encryption.encryptOrDecrypt(base64DecodedStr, Application.getInstance().ssps)
                } else {
                    field = encrypted
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return field
        }
        set(value) {
            _editor.putString("forgot_pass_url", value)
        }

    var privacyUrl: String? = ""
        get() {
            // Plain string, returned exactly as stored; if the key is absent the default is the
            // backing field, and a null result becomes "".
            field = _prefs.getString("privacyUrl", field) ?: ""
            return field
        }
        set(value) {
            // Editor.putString with null removes the key, so after save() the getter falls back to
            // its backing field.
            _editor.putString("privacyUrl", value)
        }
    var aboutUrl: String? = ""
        get() {
            field = _prefs.getString("aboutUrl", field) ?: ""
            return field
        }
        set(value) {
            _editor.putString("aboutUrl", value)
        }
    var termUrl: String? = ""
        get() {
            field = _prefs.getString("termUrl", field) ?: ""
            return field
        }
        set(value) {
            _editor.putString("termUrl", value)
        }
    var faqUrl: String? = ""
        get() {
            field = _prefs.getString("faqUrl", field) ?: ""
            return field
        }
        set(value) {
            _editor.putString("faqUrl", value)
        }
    var disclaimerUrl: String? = ""
        get() {
            field = _prefs.getString("disclaimerUrl", field) ?: ""
            return field
        }
        set(value) {
            _editor.putString("disclaimerUrl", value)
        }

    var isShowEtisalat: Boolean = false
        get() {
            // The default here is always false rather than the backing field, so `field` only
            // caches the last value read.
            field = _prefs.getBoolean("showEtisalat", false)
            return field
        }
        set(show) {
            _editor.putBoolean("showEtisalat", show)
        }
    var isShowEtisalatPro: Boolean = false
        get() {
            field = _prefs.getBoolean("showEtisalatPro", false)
            return field
        }
        set(show) {
            _editor.putBoolean("showEtisalatPro", show)
        }

    var isShowDu: Boolean = false
        get() {
            field = _prefs.getBoolean("showDu", false)
            return field
        }
        set(show) {
            _editor.putBoolean("showDu", show)
        }

    var sni: String? = ""
        get() {
            // Returns what the setter stored after its decode and Encryption step, with no further
            // decoding on read.
            field = _prefs.getString("sni", field) ?: ""
            return field
        }
        set(sni) {
            // Expects Base64 input; null or invalid text makes decode throw, and then nothing is
            // staged and the previously committed sni remains.
            try {
                val base64Decoded = Base64.decode(sni, Base64.DEFAULT)
                val base64DecodedStr = String(base64Decoded, Charset.forName("UTF-8"))
                val enc = Encryption.encryptOrDecrypt(base64DecodedStr, Application.getInstance().ssps)
                // Only the processed text is staged; the Base64 argument itself is not kept.
                _editor.putString("sni", enc)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    var dataValue: String? = ""
        get() {
            // Reads the dataValue key, which the setter below does not write.
            field = _prefs.getString("dataValue", field) ?: ""
            return field
        }
        set(value) {
            try {
                // Same decode and Encryption step as the sni setter; on failure the catch prints
                // the trace and stages nothing.
                val base64Decoded = Base64.decode(value, Base64.DEFAULT)
                val base64DecodedStr = String(base64Decoded, Charset.forName("UTF-8"))
                val enc = Encryption.encryptOrDecrypt(base64DecodedStr, Application.getInstance().ssps)
                // The processed value is kept as the Etisalat server list
                _editor.putString("etiserverList", enc)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    var isUsefromFirebase: Boolean = false
        get() {
            field = _prefs.getBoolean("usefromFirebase", false)
            return field
        }
        set(usefromFirebase) {
            _editor.putBoolean("usefromFirebase", usefromFirebase)
        }

    var oneSignalID: String = ""
        get() {
            // Declared non-null, so the elvis fallback keeps a missing or null value from breaking
            // the type.
            field = _prefs.getString("oneSignalID", field) ?: ""
            return field
        }
        set(oneSignalID) {
            _editor.putString("oneSignalID", oneSignalID)
        }


    var pushUrl: String? = ""
        get() {
            field = _prefs.getString("pushUrl", field) ?: ""
            return field
        }
        set(push_url) {
            _editor.putString("pushUrl", push_url)
        }

    fun setShouldAutoLogout(autoLogout: Boolean) {
        // Staged like the property setters; it needs save() before shouldAutoLogout can see it.
        _editor.putBoolean("shouldAutoLogout", autoLogout)
    }

    fun shouldAutoLogout(): Boolean {
        // Reads committed state only and gives false until the flag has been saved.
        return _prefs.getBoolean("shouldAutoLogout", false)
    }

    var isLoggedIn: Boolean = false
        get() {
            field = _prefs.getBoolean("loggedIn", false)
            return field
        }
        set(isLoggedIn) {
            _editor.putBoolean("loggedIn", isLoggedIn)
        }

    var network: Int = 2
        get() {
            // Returns 2 until a value has been committed, then mirrors the stored int.
            field = _prefs.getInt("network", field)
            return field
        }
        set(value) {
            _editor.putInt("network", value)
        }

    var etiproserverList: String? = ""
        get() {
            // The storage key ends in "latest" and differs from the property name, so code reading
            // the raw preferences must use this key.
            field = _prefs.getString("etiproserverListlatest", field) ?: ""
            return field
        }
        set(etiproserverList) {
            _editor.putString("etiproserverListlatest", etiproserverList)
        }

    var etisalatServerList: String? = ""
        get() {
            // The dataValue setter also writes this key, so after that setter's change is
            // committed this getter returns its processed text.
            field = _prefs.getString("etiserverList", field) ?: ""
            return field
        }
        set(value) {
            _editor.putString("etiserverList", value)
        }

    var duServerList: String? = ""
        get() {
            field = _prefs.getString("duserverList", field) ?: ""
            return field
        }
        set(value) {
            _editor.putString("duserverList", value)
        }

    var serverList: String = ""
        get() {
            // Declared non-null; a missing key gives the cached field, which starts as "".
            field = _prefs.getString("serverList", field) ?: ""
            return field
        }
        set(serverList) {
            _editor.putString("serverList", serverList)
        }

    var isAutoConnect: Boolean = false
        get() {
            field = _prefs.getBoolean("autoConnect", false)
            return field
        }
        set(autoConnect) {
            _editor.putBoolean("autoConnect", autoConnect)
        }

    var validity: String? = ""
        get() {
            field = _prefs.getString("validity", field) ?: ""
            return field
        }
        set(validity) {
            _editor.putString("validity", validity)
        }

    var otpPhoneNumber: String? = ""
        get() {
            field = _prefs.getString("otp_phone_number", field) ?: ""
            return field
        }
        set(otpPhoneNo) {
            _editor.putString("otp_phone_number", otpPhoneNo)
        }

    var otpScreenFrom: String? = ""
        get() {
            field = _prefs.getString("otp_screen_from", field) ?: ""
            return field
        }
        set(value) {
            _editor.putString("otp_screen_from", value)
        }

    var bearerToken: String? = ""
        get() {
            field = _prefs.getString("bearer_token", field) ?: ""
            return field
        }
        set(token) {
            _editor.putString("bearer_token", token)
        }

    var staticToken: String? = ""
        get() {
            field = _prefs.getString("static_token", field) ?: ""
            return field
        }
        set(token) {
            _editor.putString("static_token", token)
        }

    var isShowAds: Boolean = false
        get() {
            field = _prefs.getBoolean("showAds", false)
            return field
        }
        set(show) {
            _editor.putBoolean("showAds", show)
        }

    var nextAdTime: Long = 0
        get() {
            // The default is 0 until a value is committed, and the stored number is returned
            // without any conversion.
            field = _prefs.getLong("nextAdTime", field)
            return field
        }
        set(time) {
            _editor.putLong("nextAdTime", time)
        }

    var openvpnServer: String? = ""
        get() {
            field = _prefs.getString("openvpnServer", field) ?: ""
            return field
        }
        set(server) {
            _editor.putString("openvpnServer", server)
        }

    var anyConnectServer: String? = ""
        get() {
            field = _prefs.getString("anyConnectServer", field) ?: ""
            return field
        }
        set(server) {
            _editor.putString("anyConnectServer", server)
        }

    var selectedServerPosition: Int = 0
        get() {
            // Defaults to 0; nothing here checks it against any list, so callers must check it is
            // in range before using it as an index.
            field = _prefs.getInt("selectedServerPosition", field)
            return field
        }
        set(position) {
            _editor.putInt("selectedServerPosition", position)
        }

    var udid: String = ""
        get() {
            // Returns "" until a udid has been saved; nothing in this class creates one.
            field = _prefs.getString("udid", field) ?: ""
            return field
        }
        set(udid) {
            _editor.putString("udid", udid)
        }

    var isPurchasePending: Boolean = false
        get() {
            // Read with a false default, so a purchase counts as pending only after true has been
            // committed.
            field = _prefs.getBoolean("PurchasePending", false)
            return field
        }
        set(isPurchasePending) {
            _editor.putBoolean("PurchasePending", isPurchasePending)
        }

    var transactionId: String = ""
        get() {
            field = _prefs.getString("transaction_id", field) ?: ""
            return field
        }
        set(transactionId1) {
            _editor.putString("transaction_id", transactionId1)
        }

    var transactionType: String = ""
        get() {
            field = _prefs.getString("transactionType", field) ?: ""
            return field
        }
        set(transactionType) {
            _editor.putString("transactionType", transactionType)
        }

    var price: String = ""
        get() {
            field = _prefs.getString("price", field) ?: ""
            return field
        }
        set(price) {
            _editor.putString("price", price)
        }

    var paymentURL: String? = ""
        get() {
            // Returns the text the setter stored after decoding, unchanged.
            field = _prefs.getString("paymentURL", field) ?: ""
            return field
        }
        set(payment) {
            // Expects Base64 input like the sni setter; a decode or Encryption failure stages
            // nothing, so the previous paymentURL stays.
            try {
                val base64Decoded = Base64.decode(payment, Base64.DEFAULT)
                val base64DecodedStr = String(base64Decoded, Charset.forName("UTF-8"))
                val enc = Encryption.encryptOrDecrypt(base64DecodedStr, Application.getInstance().ssps)
                _editor.putString("paymentURL", enc)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    var duServer: String? = ""
        get() {
            field = _prefs.getString("du_server", field) ?: ""
            return field
        }
        set(server) {
            _editor.putString("du_server", server)
        }

    var configURL: String = ""
        get() {
            // Same decode-on-read path as the other URL getters; the result is stored in a
            // non-null backing field.
            try {
                var encrypted = _prefs.getString("configURL", field)
                if (encrypted == null) {
                    encrypted = ""
                }
                if (encrypted.length > 0) {
                    val base64Decoded = Base64.decode(encrypted, Base64.DEFAULT)
                    val base64DecodedStr = String(base64Decoded, Charset.forName("UTF-8"))
                    field = Encryption.encryptOrDecrypt(base64DecodedStr, Application.getInstance().ssps)
                } else {
                    field = encrypted
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return field
        }
        set(config) {
            // Stores the argument as given, so it must already be Base64 for the getter to decode
            // it.
            _editor.putString("configURL", config)
        }
    var remainingDays: String? = ""
        get() {
            field = _prefs.getString("remainingDays", field) ?: ""
            return field
        }
        set(days) {
            _editor.putString("remainingDays", days)
        }
    var server: String? = ""
        get() {
            field = _prefs.getString("server", field) ?: ""
            return field
        }
        set(server) {
            _editor.putString("server", server)
        }
    var userName: String = ""
        get() {
            field = _prefs.getString("userName", field) ?: ""
            return field
        }
        set(name) {
            _editor.putString("userName", name)
        }
    var password: String = ""
        get() {
            // Stored and returned as plain text with no encoding step, unlike the URL properties
            // above.
            field = _prefs.getString("password", field) ?: ""
            return field
        }
        set(password) {
            _editor.putString("password", password)
        }

    var isTos: Boolean = false
        get() {
            field = _prefs.getBoolean("isTos", false)
            return field
        }
        set(setTos) {
            _editor.putBoolean("isTos", setTos)
        }

    var bannerData: String = ""
        get() {
            field = _prefs.getString("banner_data", field) ?: ""
            return field
        }
        set(bannerDataParam) {
            // Writes to the shared editor like the other setters.
            _editor.putString("banner_data", bannerDataParam)
            // Unlike the other setters this commits at once, and that also writes every change
            // other setters have staged on the shared editor so far.
            save()
        }
    var isShowBanner: Boolean = false
        get() {
            field = _prefs.getBoolean("show_banner", false)
            return field
        }
        set(showBannerParam) {
            // Only staged; the change is lost if save() is never called.
            _editor.putBoolean("show_banner", showBannerParam)
        }

    var userType: String? = ""
        get() {
            field = _prefs.getString("userType", field) ?: ""
            // A removed or never-set key falls back to the backing field, and a null result
            // becomes "".
            return field
        }
        set(type) {
            _editor.putString("userType", type)
        }

    var userStatus: String? = ""
        get() {
            field = _prefs.getString("userStatus", field) ?: ""
            // Reflects only committed state, so a status set but not yet saved reads as the old
            // value.
            return field
        }
        set(status) {
            _editor.putString("userStatus", status)
        }

    /**
     * The only way staged setter values become stored and visible to the getters, apart from the
     * bannerData setter, which calls it too.
     */
    fun save() {
        // commit() writes synchronously on the calling thread and returns a success flag, which is
        // ignored here; later setters keep staging on the same editor.
        _editor.commit()
    }
}
