package com.dorrofen.encrypteddatastore.algorithm.aes

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES in CBC mode with PKCS#5 padding; key and IV are the UTF-8 bytes of the given strings.
 */
class AES private constructor(private val key: String, private val initVector: String) {

    fun encrypt(data: ByteArray): ByteArray = cipher(Cipher.ENCRYPT_MODE).doFinal(data)

    fun decrypt(data: ByteArray): ByteArray = cipher(Cipher.DECRYPT_MODE).doFinal(data)

    private fun cipher(mode: Int): Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
        init(mode, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(initVector.toByteArray()))
    }

    class Builder {
        private var key = ""
        private var iv = ""

        fun setKey(key: String) = apply { this.key = key }

        fun setIv(iv: String) = apply { this.iv = iv }

        fun build() = AES(key, iv)
    }
}
