/*
 * The two states passed to HomeCleanViewManager callbacks: recently cleaned, or cleanable.
 */
package com.lorvaria.cleaner.utils

enum class HomeCleanViewState {
    NORMAL,
    CLEAN
}
