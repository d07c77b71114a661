/*
 * Result of binding an account: a merge flag and merge token.
 */
package com.hm.bean

data class BindAccountResultData(var mergeFlag: Int, var mergeToken: String) {
    
    override fun toString(): String {
        return "BindAccountResultData(mergeFlag=$mergeFlag, mergeToken=$mergeToken)"
    }
}
