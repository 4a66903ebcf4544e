/*
 * Load states for the list: only Success carries items, and only Error carries a message.
 */
package com.quarirel.tv.feature.mylist

sealed interface MyListLoadState {
    data object Loading : MyListLoadState
    data object Empty : MyListLoadState
    data class Success(val items: List<MyListItemUiModel>) : MyListLoadState
    data class Error(val message: String) : MyListLoadState
}
