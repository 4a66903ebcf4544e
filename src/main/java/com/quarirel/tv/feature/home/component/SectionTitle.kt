/*
 * Renders a section heading as a single Text in the primary text colour.
 */
package com.quarirel.tv.feature.home.component

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.quarirel.tv.core.designsystem.theme.TvColors

@Composable
internal fun SectionTitle(
    title: String,
    modifier: Modifier = Modifier,
) {
    // The headlineMedium style is kept, but its size is overridden to 16sp with a 21sp line
    // height; with no maxLines set, long titles wrap.
    Text(
        text = title,
        modifier = modifier,
        color = TvColors.textPrimary,
        fontWeight = FontWeight.Medium,
        style =
            MaterialTheme.typography.headlineMedium
                .copy(
                    fontSize = 16.sp,
                    lineHeight = 21.sp,
                ),
    )
}
