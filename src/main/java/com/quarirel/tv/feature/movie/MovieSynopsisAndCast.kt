/*
 * Draws the synopsis and cast sections of a movie screen as framed panels that react to TV remote
 * focus. Both section composables hand their content to FocusableInfoPanel. That panel remembers
 * an interaction source, turns it into a focus state with rememberTvFocusState, and passes that
 * state to tvFocusable. Each frame it reads isFocused to choose the background and border alpha.
 * Every cast name in the horizontal row gets its own interaction source and focus state, so each
 * name takes focus on its own.
 */
package com.quarirel.tv.feature.movie

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarirel.tv.core.designsystem.focus.rememberTvFocusState
import com.quarirel.tv.core.designsystem.focus.tvFocusable
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvSpacing

/**
 * Caps the synopsis at four lines, ending in an ellipsis, so a long text cannot make the panel
 * taller than that.
 */
@Composable
internal fun MovieSynopsis(
    synopsis: String,
    modifier: Modifier = Modifier
) {
    FocusableInfoPanel(
        title = "Synopsis",
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = TvSpacing.screenHorizontal)
    ) {
        Text(
            text = synopsis,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 13.sp,
                lineHeight = 20.sp
            ),
            color = TvColors.textPrimary.copy(alpha = 0.76f),
            fontWeight = FontWeight.Normal,
            maxLines = 4,
            overflow = TextOverflow.Ellipsis
        )
    }
}

// Titled panel that lifts and highlights itself while it holds TV focus.
@Composable
internal fun FocusableInfoPanel(
    title: String,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // The interaction source must be remembered so the same instance lives across recompositions.
    // A new one on each pass would drop the recorded focus interactions, and the panel would lose
    // its focused look.
    val interactionSource = remember { MutableInteractionSource() }
    val focusState = rememberTvFocusState(
        interactionSource = interactionSource,
        focusedScale = MovieInfoFocusedScale,
        focusedElevation = MovieInfoFocusedElevation
    )

    // Because isFocused is read while this modifier chain is built, a change in focus recomposes
    // the panel with the other colour set.
    Column(
        modifier = modifier
            .tvFocusable(
                focusState = focusState,
                shape = MovieInfoPanelShape,
                backgroundColor = if (focusState.isFocused) {
                    // When focused, the panel gets a mostly opaque elevated surface (0.86) and a
                    // stronger border (0.22 fading to 0.10).
                    TvColors.elevatedSurface.copy(alpha = 0.86f)
                } else {
                    // When not focused, the panel gets a half-transparent black (0.52) and a faint
                    // border (0.08 fading to 0.04).
                    TvColors.surfaceBlack.copy(alpha = 0.52f)
                },
                borderBrush = Brush.linearGradient(
                    colors = listOf(
                        TvColors.textPrimary.copy(
                            alpha = if (focusState.isFocused) 0.22f else 0.08f
                        ),
                        TvColors.textPrimary.copy(
                            alpha = if (focusState.isFocused) 0.10f else 0.04f
                        )
                    )
                ),
                focusGlowColor = TvColors.textPrimary.copy(alpha = 0.12f)
            )
            .padding(TvSpacing.large),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.medium)
    ) {
        // The title always comes first, and spacedBy puts a medium gap between it and each child
        // of the caller's content.
        MovieSectionTitle(title)
        content()
    }
}

@Composable
internal fun MovieCastSection(
    cast: List<String>,
    modifier: Modifier = Modifier
) {
    // An empty cast list draws nothing, so no empty "Cast & Crew" panel or its padding appears.
    if (cast.isEmpty()) return

    FocusableInfoPanel(
        title = "Cast & Crew",
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = TvSpacing.screenHorizontal)
    ) {
        LazyRow(
            contentPadding = PaddingValues(horizontal = TvSpacing.xSmall),
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.xLarge)
        ) {
            // Each name is its own item key.
            items(
                items = cast,
                key = { it }
            ) { castName ->
                val interactionSource = remember(castName) { MutableInteractionSource() }
                // This call passes no scale or elevation, so cast names use the defaults of
                // rememberTvFocusState rather than the panel values.
                val focusState = rememberTvFocusState(interactionSource)

                // A transparent background and glow leave only the primary-to-dark gradient border
                // and the text. Each name stays on one line with an ellipsis.
                Text(
                    text = castName,
                    modifier = Modifier
                        .tvFocusable(
                            focusState = focusState,
                            shape = MovieTagShape,
                            backgroundColor = Color.Transparent,
                            borderBrush = Brush.linearGradient(
                                colors = listOf(
                                    TvColors.primary,
                                    TvColors.primaryDark
                                )
                            ),
                            focusGlowColor = Color.Transparent
                        )
                        .padding(
                            horizontal = TvSpacing.xSmall,
                            vertical = TvSpacing.tiny
                        ),
                    style = MaterialTheme.typography.labelMedium,
                    color = TvColors.textPrimary.copy(alpha = 0.78f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

private val MovieTagShape: RoundedCornerShape = RoundedCornerShape(8.dp)
private val MovieInfoPanelShape: RoundedCornerShape = RoundedCornerShape(8.dp)
/**
 * Only FocusableInfoPanel passes this elevation to rememberTvFocusState.
 */
private val MovieInfoFocusedElevation: Dp = 6.dp
