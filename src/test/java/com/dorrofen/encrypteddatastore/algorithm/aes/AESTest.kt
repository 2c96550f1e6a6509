/*
 * Checks AES against a fixed known-answer cipher text and its decryption, and checks that a key
 * whose byte length is not a valid AES size is rejected when the cipher is first initialised.
 */
package com.dorrofen.encrypteddatastore.algorithm.aes

import java.security.InvalidKeyException
import java.util.HexFormat
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class AESTest {
    @Test
    fun encryptMatchesKnownAnswerAndDecryptReversesIt() {
        // Expected cipher text from: openssl enc -aes-256-cbc with the same key and IV.
        val aes = AES.Builder().setKey("YOUR_32_CHARACTER_AES_KEY_HERE_1").setIv("fTjWnZr4u7x!A%C*").build()

        val encrypted = aes.encrypt("mengamankan data".toByteArray())

        // The 16-byte plaintext fills one block, so PKCS#5 adds a whole padding block: 32 bytes,
        // shown as 64 hex characters.
        assertEquals(
            "68f713104dbb9c360694484c9bab56386969bb669b41835f63e0e7ddf6e22c3b",
            HexFormat.of().formatHex(encrypted)
        )
        assertEquals("mengamankan data", aes.decrypt(encrypted).decodeToString())
    }

    @Test
    fun keyOfWrongLengthIsRefused() {
        val aes = AES.Builder().setKey("short key").setIv("fTjWnZr4u7x!A%C*").build()

        // build() does not check the key; the 9-byte key only fails inside encrypt, when
        // Cipher.init runs.
        assertFailsWith<InvalidKeyException> { aes.encrypt("mengamankan data".toByteArray()) }
    }
}
