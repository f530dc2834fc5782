/*
 * Lists the four renew choices a caller can pick from.
 */
package com.torbetia.dday.viewmodel

enum class RenewOption { WEEK, MONTH, YEAR, CUSTOM }
