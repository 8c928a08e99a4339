// Stand-in for Firebase Authentication's phone sign-in (com.google.firebase.auth), which is not
// served here. verifyPhoneNumber makes a random 6-digit code for each request, logs it with
// android.util.Log under the tag "PhoneAuthStub" (in place of the SMS; tests read it from the log)
// and calls onCodeSent; signInWithCredential succeeds only with that code for that verification id.
package com.google.firebase.auth

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseException
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class FirebaseAuth private constructor() {

    /** Completes off the main thread; fails with a FirebaseException unless the code is the one sent. */
    fun signInWithCredential(credential: PhoneAuthCredential): Task<AuthResult> {
        val source = TaskCompletionSource<AuthResult>()
        PhoneCodes.executor.execute {
            val code = credential.smsCode
            if (code != null && PhoneCodes.pending.remove(credential.verificationId, code)) {
                source.setResult(AuthResult(FirebaseUser()))
            } else {
                source.setException(FirebaseException("The verification code is invalid."))
            }
        }
        return source.task
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

class FirebaseUser internal constructor()

class AuthResult internal constructor(val user: FirebaseUser?)

class PhoneAuthCredential internal constructor(internal val verificationId: String, val smsCode: String?)

class PhoneAuthOptions private constructor(
    internal val phoneNumber: String,
    internal val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks
) {
    class Builder internal constructor() {
        private var phoneNumber: String? = null
        private var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks? = null

        fun setPhoneNumber(phoneNumber: String): Builder = apply { this.phoneNumber = phoneNumber }

        /** No code expires in the stand-in. */
        fun setTimeout(timeout: Long, unit: TimeUnit): Builder = this

        fun setActivity(activity: Activity): Builder = this

        fun setCallbacks(callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks): Builder =
            apply { this.callbacks = callbacks }

        fun build(): PhoneAuthOptions = PhoneAuthOptions(
            checkNotNull(phoneNumber) { "setPhoneNumber was not called" },
            checkNotNull(callbacks) { "setCallbacks was not called" }
        )
    }

    companion object {
        @JvmStatic
        fun newBuilder(auth: FirebaseAuth): Builder = Builder()
    }
}

class PhoneAuthProvider private constructor() {

    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)
        abstract fun onVerificationFailed(e: FirebaseException)
        abstract fun onCodeSent(verificationId: String, token: ForceResendingToken)
    }

    class ForceResendingToken internal constructor()

    companion object {
        /** Answers through the callbacks on the main thread; a number not in +<7..15 digits> form fails. */
        @JvmStatic
        fun verifyPhoneNumber(options: PhoneAuthOptions) {
            val number = options.phoneNumber.filter { it != ' ' && it != '-' }
            val callbacks = options.callbacks
            if (!Regex("\\+[0-9]{7,15}").matches(number)) {
                PhoneCodes.main.post {
                    callbacks.onVerificationFailed(
                        FirebaseException("The format of the phone number provided is incorrect.")
                    )
                }
                return
            }
            val code = String.format("%06d", PhoneCodes.random.nextInt(1_000_000))
            val verificationId = UUID.randomUUID().toString()
            PhoneCodes.pending[verificationId] = code
            Log.i(PhoneCodes.TAG, "Verification code for $number: $code")
            PhoneCodes.main.post { callbacks.onCodeSent(verificationId, ForceResendingToken()) }
        }

        @JvmStatic
        fun getCredential(verificationId: String, smsCode: String): PhoneAuthCredential =
            PhoneAuthCredential(verificationId, smsCode)
    }
}

private object PhoneCodes {
    const val TAG = "PhoneAuthStub"
    val pending = ConcurrentHashMap<String, String>()
    val random = SecureRandom()
    val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "PhoneAuthStub").apply { isDaemon = true } }
    val main = Handler(Looper.getMainLooper())
}
