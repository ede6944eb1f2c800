/*
 * Holds the settings parsed from config.json: the landscape flag, the choice of web screen, the
 * start address and the Referer value.
 */
package com.tellerel.webapp

data class Data(
        var hengping: Boolean,
        var qbs: Boolean,
        var url: String,
        var refer: String
)
