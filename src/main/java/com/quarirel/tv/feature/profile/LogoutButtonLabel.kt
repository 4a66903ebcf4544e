/*
 * A composable slot that shows the fixed "Logout" text in semi-bold, in the theme's primary text
 * color.
 */
package com.quarirel.tv.feature.profile

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.quarirel.tv.core.designsystem.theme.TvColors

internal val LogoutButtonLabel: @Composable () -> Unit = {
    Text(
        text = "Logout",
        color = TvColors.textPrimary,
        fontWeight = FontWeight.SemiBold,
    )
}
