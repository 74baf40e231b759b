package app.common.util.service.hash

import java.security.MessageDigest

// lower-case hex MD5 of the UTF-8 text
fun String.md5(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { "%02x".format(it) }
