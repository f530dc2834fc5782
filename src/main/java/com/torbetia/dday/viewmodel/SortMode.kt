/*
 * Two item orderings, with CLOSEST the default in DDayUiState.
 */
package com.torbetia.dday.viewmodel

enum class SortMode { CLOSEST, NEWEST }
