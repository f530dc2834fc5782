/*
 * Restore outcome: either the number of items restored or an error message.
 */
package com.torbetia.dday.data

sealed interface RestoreResult {
    data class Success(val count: Int) : RestoreResult
    data class Failure(val message: String) : RestoreResult
}
