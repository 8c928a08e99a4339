// Stand-in for Cloud Firestore (com.google.firebase.firestore), which is not served here: the app
// reads one config document through it. Documents come from a JSON file named by the system
// property stub.firestore.data (default stubs/data/firestore.json), an object whose keys are
// document paths ("collection/document") and whose values are the documents' fields.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseException
import java.io.File
import java.util.concurrent.Executors
import org.json.JSONObject

class FirebaseFirestore private constructor() {

    fun collection(collectionPath: String): CollectionReference = CollectionReference(collectionPath)

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}

class CollectionReference internal constructor(private val path: String) {

    fun document(documentPath: String): DocumentReference = DocumentReference("$path/$documentPath")
}

class DocumentReference internal constructor(private val path: String) {

    /** Reads the document off the main thread; the Task delivers listeners on the main thread. */
    fun get(): Task<DocumentSnapshot> {
        val source = TaskCompletionSource<DocumentSnapshot>()
        FirestoreData.executor.execute {
            try {
                source.setResult(FirestoreData.read(path))
            } catch (e: FirebaseFirestoreException) {
                source.setException(e)
            }
        }
        return source.task
    }

    /** Calls the listener once, on the main thread, with the document as it is in the data file. */
    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>) {
        FirestoreData.executor.execute {
            val snapshot = try {
                FirestoreData.read(path)
            } catch (e: FirebaseFirestoreException) {
                FirestoreData.main.post { listener.onEvent(null, e) }
                return@execute
            }
            FirestoreData.main.post { listener.onEvent(snapshot, null) }
        }
    }
}

class DocumentSnapshot internal constructor(private val fields: JSONObject?) {

    fun exists(): Boolean = fields != null

    fun getString(field: String): String? = fields?.opt(field) as? String

    fun getBoolean(field: String): Boolean? = fields?.opt(field) as? Boolean
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

class FirebaseFirestoreException(message: String, cause: Throwable) : FirebaseException(message, cause)

private object FirestoreData {
    val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "FirestoreStub").apply { isDaemon = true } }
    val main = Handler(Looper.getMainLooper())

    /** The document at [path], or a snapshot that does not exist when the file has no such key. */
    fun read(path: String): DocumentSnapshot {
        val file = File(System.getProperty("stub.firestore.data", "stubs/data/firestore.json"))
        val documents = try {
            JSONObject(file.readText())
        } catch (e: Exception) {
            throw FirebaseFirestoreException("Cannot read Firestore data ${file.path}: ${e.message}", e)
        }
        return DocumentSnapshot(documents.optJSONObject(path))
    }
}
