/*
 * Round-trips a serializable User through a file-backed Preferences DataStore using the secureEdit
 * and secureMap extensions, and checks that the raw stored string is the lowercase hex of the AES
 * cipher text of the user's JSON. It also pins what secureMap yields when the selector returns an
 * empty string: an empty String when read as String, and null when read as a nullable User.
 */
package com.dorrofen.encrypteddatastore

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.stringPreferencesKey
import com.dorrofen.encrypteddatastore.EncryptedDataStore.secureEdit
import com.dorrofen.encrypteddatastore.EncryptedDataStore.secureMap
import com.dorrofen.encrypteddatastore.algorithm.aes.AES
import java.io.File
import java.util.HexFormat
import kotlin.io.path.createTempDirectory
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Needed by the Json.encodeToString call that builds the expected stored value.
 */
@Serializable
data class User(val name: String, val age: Int)

class EncryptedDataStoreTest {
    @Test
    fun secureEditStoresEncryptedHexAndSecureMapReadsItBack() = runBlocking<Unit> {
        val folder = createTempDirectory().toFile()
        val store = PreferenceDataStoreFactory.create { File(folder, "secure.preferences_pb") }
        val aes = AES.Builder().setKey("YOUR_32_CHARACTER_AES_KEY_HERE_0").setIv("amZq4t7w!z%C*F-J").build()
        val userKey = stringPreferencesKey("user")
        val unusedKey = stringPreferencesKey("unused")
        val user = User("dorrofen", 21)

        store.secureEdit(user, aes) { this[userKey] = it }

        assertEquals(user, store.data.secureMap<User>(aes) { this[userKey] ?: "" }.first())
        // CBC with a fixed key and IV is deterministic, so encrypting the same JSON again
        // reproduces the stored hex exactly.
        assertEquals(
            HexFormat.of().formatHex(aes.encrypt(Json.encodeToString(user).toByteArray())),
            store.data.first()[userKey]
        )
        assertEquals("", store.data.secureMap<String>(aes) { this[unusedKey] ?: "" }.first())
        assertEquals(null, store.data.secureMap<User?>(aes) { this[unusedKey] ?: "" }.first())
        folder.deleteRecursively()
    }
}
