/*
 * Extension functions on Activity that each return one field of the bundled config.json; every
 * call goes through getBean, which opens and parses the file again.
 */
package com.tellerel.webapp

import android.app.Activity
import com.alibaba.fastjson.JSONObject

fun Activity.getUrl(): String {
    return getBean().url
}

fun Activity.getRefer(): String {
    return getBean().refer
}

fun Activity.hengping(): Boolean {
    return getBean().hengping
}

fun Activity.qbs(): Boolean {
    return getBean().qbs
}


/**
 * Reads the asset into a buffer sized by available() and maps its JSON onto Data with fastjson.
 */
fun Activity.getBean(): Data {
    val asset = assets.open("config.json")
    val buffer = ByteArray(asset.available())
    asset.read(buffer)
    asset.close()
    val string = String(buffer)
    return JSONObject.parseObject(string, Data::class.java)
}
