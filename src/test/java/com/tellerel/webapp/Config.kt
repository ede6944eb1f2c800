/*
 * Shared helper for the Robolectric tests: each call writes a new temporary zip and registers it
 * on the running application's assets, so config read after the call sees the given values.
 */
package com.tellerel.webapp

import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Lays a config.json over the one in the app's assets for this test: a package holding only
 * assets/config.json, added last to the app's AssetManager, so that it is found first.
 */
fun writeConfig(hengping: Boolean, qbs: Boolean, url: String = "https://example.com/page", refer: String = "https://example.com/") {
    val file = File.createTempFile("config", ".zip")
    // deleteOnExit keeps the file until the JVM ends, because the AssetManager still reads it
    // after this function returns.
    file.deleteOnExit()
    ZipOutputStream(file.outputStream()).use {
        it.putNextEntry(ZipEntry("assets/config.json"))
        it.write("""{"hengping": $hengping, "qbs": $qbs, "url": "$url", "refer": "$refer"}""".toByteArray())
    }
    RuntimeEnvironment.getApplication().assets.addAssetPath(file.path)
}
