/*
 * Stores values in a Preferences DataStore as encrypted hex text and reads them back. secureEdit
 * JSON-encodes the value, encrypts its bytes with the given AES, writes each byte as two hex
 * digits and lets the caller's lambda put that string under a key. secureMap reverses this for
 * each emitted Preferences: the caller's lambda fetches the string, which is hex-decoded,
 * decrypted and JSON-decoded to T.
 */
package com.dorrofen.encrypteddatastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.dorrofen.encrypteddatastore.algorithm.aes.AES
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

object EncryptedDataStore {
    suspend inline fun <reified T> DataStore<Preferences>.secureEdit(
        value: T,
        aes: AES,
        crossinline editStore: MutablePreferences.(String) -> Unit,
    ) {
        edit { preference: MutablePreferences ->
            val valueString = Json.encodeToString(value)
            val valueByteArray = valueString.toByteArray()

            val encryptedValue = aes.encrypt(valueByteArray)
            // Masking with 0xff maps the signed byte to 0..255, so -1 becomes "ff" and every byte
            // gives exactly two digits, which the chunked(2) in secureMap depends on.
            val hexStringFromByteArray = encryptedValue.joinToString("") { byte ->
                "%02x".format(byte.toInt() and 0xff)
            }

            preference.editStore(hexStringFromByteArray)
        }
    }

    inline fun <reified T> Flow<Preferences>.secureMap(
        aes: AES,
        crossinline fetchValue: Preferences.() -> String,
    ): Flow<T> {
        return this.map { preference ->
            val value = preference.fetchValue()
            // An empty stored value is passed through without decryption; a nullable T other than
            // String gets null.
            if (value.isEmpty() || value == "") {
                value as? T as T
            } else {
                // Each pair of digits becomes one byte: "0aff" gives 10 and 255, and toByte()
                // wraps 255 to -1.
                val byteArrayFromHexString = value.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
                val decryptedValue = aes.decrypt(byteArrayFromHexString)
                val json = Json { encodeDefaults = true }
                json.decodeFromString<T>(decryptedValue.decodeToString())
            }
        }
    }
}
