/*
 * Runs the program's main entry point with standard output redirected into a buffer, then checks
 * the printed text for the demo heading, exactly 50 success status lines, no failure word and both
 * average-time lines.
 */
package com.dorrofen.encrypteddatastore

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse

class AppTest {
    @Test
    fun mainShowsDemoThenFiftySuccessfulRunsAndAverages() {
        val captured = ByteArrayOutputStream()
        val original = System.out
        // Autoflush is on so every printed line reaches the buffer before it is read.
        System.setOut(PrintStream(captured, true))
        try {
            main()
        } finally {
            // Restoring in finally keeps later tests printing to the real console even if main
            // throws.
            System.setOut(original)
        }
        val output = captured.toString()

        assertContains(output, "\nmengamankan data pada sebuah text yang disimpan di datastore\n")
        assertEquals(50, Regex("status: berhasil").findAll(output).count())
        assertFalse(output.contains("gagal"))
        assertContains(output, "rata-rata waktu proses enkripsi: ")
        assertContains(output, "rata-rata waktu proses dekripsi: ")
    }
}
