/*
 * STAND-IN for Cloud Firestore's Android client, which no registry here serves. It holds only the
 * members FirebaseContentRepository calls. Its "server" is a JSON file on this machine named by
 * the system property `firestore.data`: an object of collections, each an object of document id
 * to fields (strings, numbers, booleans, arrays). No setting or no file gives empty collections;
 * a file that can't be read or parsed is an error. Every document comes from that file.
 */
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import com.google.firebase.FirebaseException
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/** The system property that names the JSON file standing for the server. */
const val DATA_PROPERTY = "firestore.data"

private val instance = FirebaseFirestore()

val Firebase.firestore: FirebaseFirestore
    get() = instance

class FirebaseFirestoreException(message: String, cause: Throwable) : FirebaseException(message, cause)

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

class FirebaseFirestore internal constructor() {
    fun collection(collectionPath: String) = CollectionReference(collectionPath)
}

class CollectionReference internal constructor(private val path: String) {

    /** The listener gets the collection as it stands now, or the error reading it. */
    fun addSnapshotListener(listener: EventListener<QuerySnapshot>) {
        val result = runCatching { read() }
        listener.onEvent(result.getOrNull(), result.exceptionOrNull() as FirebaseFirestoreException?)
    }

    fun get(): Task<QuerySnapshot> =
        runCatching { Tasks.forResult(read()) }.getOrElse { Tasks.forException(it as Exception) }

    private fun read(): QuerySnapshot {
        val file = System.getProperty(DATA_PROPERTY)?.let(::File)
        if (file == null || !file.exists()) return QuerySnapshot(emptyList())
        val docs = try {
            JSONObject(file.readText()).optJSONObject(path) ?: JSONObject()
        } catch (cause: Exception) {
            throw FirebaseFirestoreException("Cannot read $file", cause)
        }
        return QuerySnapshot(
            docs.keys().asSequence().map { id ->
                val fields = docs.getJSONObject(id)
                DocumentSnapshot(id, fields.keys().asSequence().associateWith { plain(fields.get(it)) })
            }.toList(),
        )
    }

    /** JSON values as the client gives them: whole numbers as Long, arrays as lists. */
    private fun plain(value: Any?): Any? = when (value) {
        JSONObject.NULL -> null
        is Int -> value.toLong()
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        else -> value
    }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    fun size(): Int = documents.size
}

class DocumentSnapshot internal constructor(val id: String, private val data: Map<String, Any?>) {

    fun get(field: String): Any? = data[field]

    fun getString(field: String): String? = typed<String>(field)

    fun getLong(field: String): Long? = typed<Number>(field)?.toLong()

    fun getBoolean(field: String): Boolean? = typed<Boolean>(field)

    /** A field holding another type throws, as the real client does. */
    private inline fun <reified T> typed(field: String): T? {
        val value = data[field] ?: return null
        return value as? T
            ?: throw RuntimeException("Field '$field' is not a ${T::class.java.name}")
    }
}
