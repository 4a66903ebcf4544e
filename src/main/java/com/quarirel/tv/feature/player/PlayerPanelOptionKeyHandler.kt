/*
 * Handles the TV select key on a panel option: while enabled it consumes both key down and key up,
 * but clicks only on key up.
 */
package com.quarirel.tv.feature.player

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type

private class PlayerPanelOptionKeyHandler(
    private val enabled: Boolean,
    private val onClick: () -> Unit,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (!enabled || !event.isTvSelectKey()) return false
        if (event.type == KeyEventType.KeyUp) onClick()
        return true
    }
}
