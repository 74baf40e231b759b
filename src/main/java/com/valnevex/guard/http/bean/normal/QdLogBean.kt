/*
 * Holds one nullable Boolean status flag and nothing else.
 */
package com.valnevex.guard.http.bean.normal

/**
 * qd has no default, so every caller must pass it, even as null.
 */
data class QdLogBean (
    val qd:Boolean?,        //  true：已签到   false:未签到
)
