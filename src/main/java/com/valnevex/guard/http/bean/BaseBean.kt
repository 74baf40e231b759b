/*
 * Wraps a response as a numeric code, a message text and a nullable payload of type T.
 */
package com.valnevex.guard.http.bean

data class BaseBean<T>(var code: Int, var msg: String, var detail: T?)
