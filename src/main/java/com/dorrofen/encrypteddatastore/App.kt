/*
 * Runs one timed AES encrypt/decrypt round trip on a fixed text, then benchmarks every key against
 * every plain text with a shared IV. Both main and speedTest write to the file-level aes variable:
 * main builds it before first use, and speedTest replaces it once per key, so it ends up holding
 * the instance for the last key. Each benchmark run decodes the decrypted bytes and compares them
 * with the source string to choose a status. It then adds both timings to running sums, which
 * become averages at the end.
 */
package com.dorrofen.encrypteddatastore

import com.dorrofen.encrypteddatastore.algorithm.aes.AES
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * lateinit, so reading it before main assigns it throws UninitializedPropertyAccessException.
 */
private lateinit var aes: AES
/**
 * With these five keys and the ten texts below, speedTest performs 5 × 10 = 50 runs.
 */
private val setOfKeys = listOf(
    "YOUR_32_CHARACTER_AES_KEY_HERE_1",
    "YOUR_32_CHARACTER_AES_KEY_HERE_2",
    "YOUR_32_CHARACTER_AES_KEY_HERE_3",
    "YOUR_32_CHARACTER_AES_KEY_HERE_4",
    "YOUR_32_CHARACTER_AES_KEY_HERE_5"
)

private val setOfPlainTexts = listOf(
    "mengamankan data",
    "ini adalah data rahasia",
    "top secret message",
    "pesan yang harus disembunyikan",
    "authentication signature, don't share it!",
    "data ini perlu dijaga kerahasiaannya, karena bersifat sensitif",
    "Sample Institute of Technology (SIT)",
    "email.saya@campus.example",
    "iniPasswordRahasia0312",
    "Pengamanan Data Pengguna dengan Menrapkan Enkripsi DataStore Menggunakan Algoritma Advanced Encryption Standard pada Aplikasi Berbasis Android"
)

fun main() {
    aes = AES.Builder()
        .setKey("YOUR_32_CHARACTER_AES_KEY_HERE_0")
        .setIv("amZq4t7w!z%C*F-J")
        .build()

    val text = "mengamankan data pada sebuah text yang disimpan di datastore"

    // Timing uses wall-clock milliseconds, so an operation shorter than the clock's resolution can
    // report 0 ms.
    val startTime = System.currentTimeMillis()
    val encryptedText = aes.encrypt(text.toByteArray())
    val endTime = System.currentTimeMillis()
    // Ciphertext is arbitrary bytes, so decoding it as UTF-8 can yield replacement characters;
    // speedTest prints hex instead.
    println("cipher text: ${encryptedText.decodeToString()}")
    println("waktu enkripsi: ${endTime - startTime} ms")

    val startTimeDecrypt = System.currentTimeMillis()
    val hasil = aes.decrypt(encryptedText)

    val endTimeDecrypt = System.currentTimeMillis()

    println(hasil.decodeToString())
    println("waktu dekripsi: ${endTimeDecrypt - startTimeDecrypt} ms")

    print("\n")

    speedTest()
}

// Encrypts and decrypts every plain text with every key and reports the timings.
private fun speedTest() {
    var sumOfSpeedEncryption = 0.0
    var sumOfSpeedDecryption = 0.0
    val iv = "fTjWnZr4u7x!A%C*"

    var process = 1
    // A fresh AES instance is built for each key, and all of them reuse the same IV.
    setOfKeys.forEachIndexed { indexKey, _ ->
        aes = AES.Builder().setKey(setOfKeys[indexKey]).setIv(iv).build()

        setOfPlainTexts.forEachIndexed { indexPlainText, _ ->
            val byteArrayOfPlainText = setOfPlainTexts[indexPlainText].toByteArray()

            val startTimeEncryption = System.currentTimeMillis()
            val encryptedText = aes.encrypt(byteArrayOfPlainText)
            val endTimeEncryption = System.currentTimeMillis()
            val encryptionProcessTime = endTimeEncryption - startTimeEncryption

            val startTimeDecryption = System.currentTimeMillis()
            val decryptedText = aes.decrypt(encryptedText)
            val endTimeDecryption = System.currentTimeMillis()
            val decryptionProcessTime = endTimeDecryption - startTimeDecryption

            sumOfSpeedEncryption += encryptionProcessTime
            sumOfSpeedDecryption += decryptionProcessTime

            // The round trip counts as correct only when the decoded bytes equal the exact
            // original string.
            val status = if (decryptedText.decodeToString() == setOfPlainTexts[indexPlainText]) {
                "berhasil"
            } else {
                "gagal"
            }

            print(
                "\n" +
                    "                    ================================================================\n" +
                    "                    proses ke-${process}\n" +
                    "                    kunci: ${setOfKeys[indexKey]}\n" +
                    "                    status: $status\n" +
                    "                    \n" +
                    "                    hasil enkripsi: ${encryptedText.toStringHex()}\n" +
                    "                    waktu proses enkripsi: $encryptionProcessTime ms\n" +
                    "                    \n" +
                    "                    hasil dekripsi: ${decryptedText.decodeToString()}\n" +
                    "                    waktu proses dekripsi: $decryptionProcessTime ms\n" +
                    "                    ================================================================\n" +
                    "                     \n" +
                    "                "
            )

            process++
        }
    }

    // process started at 1, so the number of runs is one less
    val runs = process - 1
    // "#.##" keeps at most two decimals and drops trailing zeros, so 2.0 prints as "2".
    val df = DecimalFormat("#.##")
    // CEILING rounds upward, so an average of 0.341 prints as "0.35" rather than "0.34".
    df.roundingMode = RoundingMode.CEILING
    println("=============")
    // For example, 17 ms summed over 50 runs prints as 0.34.
    println("rata-rata waktu proses enkripsi: ${df.format(sumOfSpeedEncryption / runs)} ms")
    println("rata-rata waktu proses dekripsi: ${df.format(sumOfSpeedDecryption / runs)} ms")
}

private fun ByteArray.toStringHex(): String {
    // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints "ff" and not
    // "ffffffff". Each byte therefore gives exactly two hex characters.
    return this.fold("") { str, it -> str + "%02x".format(it.toInt() and 0xFF) }
}
