/*
 * Carries one mutable active flag; since it is a var, holders can change it after construction.
 */
package com.valnevex.guard.http.bean.cloud

data class PureModeConfig(
    var active: Boolean
)
