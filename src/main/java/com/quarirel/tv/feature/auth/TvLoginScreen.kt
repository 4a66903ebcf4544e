/*
 * Renders the TV sign-in screen, where the device is paired by scanning a QR code or entering a
 * pairing code, and reports pairing progress. TvLoginScreen collects TvLoginUiState from the view
 * model and calls onAuthenticated when authentication succeeds. It hands the state to the
 * stateless TvLoginContent, which stacks a header, a title, a three-column pairing panel and a
 * status line over a layered background. The showDeviceLimitInstructions flag swaps the copy in
 * the title, the instructions column and the loading text. PairingState picks the status view and
 * the fallback text shown when there is no pairing code.
 */
package com.quarirel.tv.feature.auth

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quarirel.tv.core.designsystem.component.BrandLogo
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.feature.auth.components.PairingCodeCard
import com.quarirel.tv.feature.auth.components.PairingCountdown
import com.quarirel.tv.feature.auth.components.PairingLoadingIndicator
import com.quarirel.tv.feature.auth.components.QrLoginCard

/**
 * Used by both the fade and the scale animations, so the two finish together.
 */
private const val LoginEnterDurationMillis = 420
/**
 * Shown while no pairing code is available in any state except Failed.
 */
private const val PairingCodePlaceholder = "------"
/**
 * Shown in place of a blank pairing code only when the pairing state is Failed.
 */
private const val PairingCodeUnavailable = "N/A"

private val ScreenHorizontalPadding = 72.dp
private val BackgroundBlur = 18.dp
/**
 * A plain Float, not dp, because Brush.radialGradient takes its radius in pixels, so the glow's
 * apparent size depends on screen density.
 */
private val BackgroundGlowRadius = 1050f
/**
 * The panel width matches its contents: padding 35 × 2 = 70, two column gaps 28 × 2 = 56, and
 * columns 140 + 152 + 142 = 434, giving 70 + 56 + 434 = 560. Changing any column width or gap
 * without changing this width squeezes or spaces out the columns.
 */
private val PanelWidth = 560.dp
private val PanelHorizontalPadding = 35.dp
private val PanelVerticalPadding = 34.dp
private val PanelColumnGap = 28.dp
private val QrColumnWidth = 140.dp
private val InstructionColumnWidth = 152.dp
private val CodeColumnWidth = 142.dp
/**
 * Narrower than PanelWidth, so the error card sits within the panel's horizontal extent.
 */
private val ErrorStatusWidth = 520.dp
private val LoginBrandLogoWidth = 132.dp
private val LoginBrandLogoHeight = 32.dp
private val ConnectedGreen = Color(0xFF45D483)

/**
 * The default model comes from a factory given the application context rather than the
 * composition's context. viewModel() scopes it to the nearest ViewModelStoreOwner, so the same
 * instance survives recomposition.
 */
@Composable
fun TvLoginScreen(
    onAuthenticated: () -> Unit,
    model: TvLoginViewModel = viewModel(
        factory = TvLoginViewModelFactory(LocalContext.current.applicationContext),
    ),
) {
    // Collection pauses while the lifecycle is below STARTED, so state emitted in the background
    // is only seen once the screen is visible again.
    val state by model.uiState.collectAsStateWithLifecycle()

    // Keyed on the flag, so the effect restarts only when isAuthenticated changes. Each change to
    // true calls onAuthenticated once. If the state is already authenticated on first composition,
    // the callback fires immediately.
    LaunchedEffect(state.isAuthenticated) {
        if (state.isAuthenticated) {
            onAuthenticated()
        }
    }

    // Everything below depends only on the state value, which keeps the view model out of the
    // visual tree.
    TvLoginContent(state = state)
}

@Composable
private fun TvLoginContent(state: TvLoginUiState) {
    // Starts false so the first frame is drawn at the animations' start values. The effect then
    // flips it to true after the first composition, which runs the fade-in and scale-up. With no
    // false start, animateFloatAsState would begin at its target and nothing would animate.
    var enterVisible by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        enterVisible = true
    }

    // The fade is applied to the whole column, so the header, title, panel and status all fade in
    // together.
    val loginAlpha by animateFloatAsState(
        targetValue = if (enterVisible) 1f else 0f,
        animationSpec = tween(
            durationMillis = LoginEnterDurationMillis,
            easing = FastOutSlowInEasing,
        ),
        label = "qrLoginAlpha",
    )
    val loginScale by animateFloatAsState(
        targetValue = if (enterVisible) 1f else 0.96f,
        animationSpec = tween(
            durationMillis = LoginEnterDurationMillis,
            easing = FastOutSlowInEasing,
        ),
        label = "qrLoginScale",
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(TvColors.matteBlack),
        contentAlignment = Alignment.Center,
    ) {
        // Drawn first inside the centered Box, so the content column below paints over it.
        CinematicLoginBackground()

        Column(
            modifier = Modifier
                .alpha(loginAlpha)
                .padding(horizontal = ScreenHorizontalPadding),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            BrandHeader()

            Spacer(modifier = Modifier.height(6.dp))

            LinkTitle(state = state)

            Spacer(modifier = Modifier.height(14.dp))

            // Only the panel scales from 0.96 to 1. Scale is a draw-time transform, so the
            // surrounding spacers and text do not move while it animates.
            PairingPanel(
                state = state,
                modifier = Modifier.scale(loginScale),
            )

            Spacer(modifier = Modifier.height(22.dp))

            // The flag is passed alongside PairingState because the same state (Idle or
            // GeneratingPair) shows different text depending on it.
            PairingStatus(
                state = state.pairingState,
                errorMessage = state.errorMessage,
                showDeviceLimitInstructions = state.showDeviceLimitInstructions,
            )
        }
    }
}

@Composable
private fun CinematicLoginBackground() {
    // The base layer is a blurred radial glow fading to the background color. Modifier.blur has no
    // effect below Android 12, where the gradient is drawn unblurred.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .blur(BackgroundBlur)
            .background(
                Brush.radialGradient(
                    colors = listOf(
                        Color(0xFF18314B).copy(alpha = 0.52f),
                        Color(0xFF2A0716).copy(alpha = 0.42f),
                        TvColors.matteBlack,
                    ),
                    radius = BackgroundGlowRadius,
                ),
            ),
    )
    // A scrim drawn over the glow: 0.9 alpha at the top and bottom and 0.5 in the middle, so the
    // glow shows mainly around the vertical center.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        TvColors.matteBlack.copy(alpha = 0.9f),
                        TvColors.matteBlack.copy(alpha = 0.5f),
                        TvColors.matteBlack.copy(alpha = 0.9f),
                    ),
                ),
            ),
    )
}

@Composable
private fun BrandHeader() {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BrandLogo(
            modifier = Modifier
                .width(LoginBrandLogoWidth)
                .height(LoginBrandLogoHeight),
        )
        Text(
            modifier = Modifier.padding(top = TvSpacing.small),
            text = "Your World. Your Stories.",
            color = TvColors.textPrimary.copy(alpha = 0.56f),
            style = MaterialTheme.typography.labelSmall.copy(
                fontSize = 9.sp,
                lineHeight = 11.sp,
            ),
            letterSpacing = 1.5.sp,
        )
    }
}

@Composable
private fun LinkTitle(state: TvLoginUiState) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // The title and subtitle switch to the device-limit wording whenever
        // showDeviceLimitInstructions is true, whatever the pairing state.
        Text(
            text = if (state.showDeviceLimitInstructions) {
                "Maximum devices reached"
            } else {
                "Link your TV"
            },
            color = TvColors.textPrimary,
            style = MaterialTheme.typography.headlineLarge.copy(
                fontSize = 24.sp,
                lineHeight = 28.sp,
            ),
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
        Text(
            modifier = Modifier.padding(top = TvSpacing.xSmall),
            text = if (state.showDeviceLimitInstructions) {
                "Your account has reached the maximum number of connected devices."
            } else {
                "Connect your TV in just a few steps"
            },
            color = TvColors.textPrimary.copy(alpha = 0.7f),
            style = MaterialTheme.typography.bodySmall.copy(
                fontSize = 11.sp,
                lineHeight = 14.sp,
            ),
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun PairingPanel(
    state: TvLoginUiState,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier (the entry scale) comes first. Clip comes before background so the
    // fill follows the dialog corners, and padding comes after border so the outline stays at the
    // outer edge while the columns are inset.
    Row(
        modifier = modifier
            .width(PanelWidth)
            .clip(TvShapes.dialog)
            .background(TvColors.surfaceBlack.copy(alpha = 0.54f))
            .border(
                width = 1.dp,
                color = TvColors.textPrimary.copy(alpha = 0.12f),
                shape = TvShapes.dialog,
            )
            .padding(horizontal = PanelHorizontalPadding, vertical = PanelVerticalPadding),
        horizontalArrangement = Arrangement.spacedBy(PanelColumnGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each child gets a fixed width whose sum is accounted for in PanelWidth.
        QrBlock(qrData = state.qrData, modifier = Modifier.width(QrColumnWidth))
        HowToConnect(
            showDeviceLimitInstructions = state.showDeviceLimitInstructions,
            modifier = Modifier.width(InstructionColumnWidth),
        )
        PairingCodeBlock(state = state, modifier = Modifier.width(CodeColumnWidth))
    }
}

@Composable
private fun QrBlock(
    qrData: String?,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        QrLoginCard(qrData = qrData)
        Row(
            modifier = Modifier.padding(top = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A small 5 × 9 dp outlined box drawn beside the scan caption.
            Box(
                modifier = Modifier
                    .width(5.dp)
                    .height(9.dp)
                    .border(
                        width = 1.dp,
                        color = TvColors.textPrimary.copy(alpha = 0.46f),
                        shape = TvShapes.button,
                    ),
            )
            // The explicit line break keeps the caption to two lines inside the 140 dp column.
            Text(
                text = "Scan this QR code using the\nFiara TV Mobile App",
                color = TvColors.textPrimary.copy(alpha = 0.62f),
                style = MaterialTheme.typography.bodySmall.copy(
                    fontSize = 7.sp,
                    lineHeight = 9.sp,
                ),
                textAlign = TextAlign.Start,
            )
        }
    }
}

@Composable
private fun HowToConnect(
    showDeviceLimitInstructions: Boolean,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = if (showDeviceLimitInstructions) {
                "To connect this TV"
            } else {
                "How to connect"
            },
            color = TvColors.textPrimary,
            style = MaterialTheme.typography.titleSmall.copy(
                fontSize = 12.sp,
                lineHeight = 15.sp,
            ),
            fontWeight = FontWeight.SemiBold,
        )
        // In the device-limit case, the numbered steps are replaced by two paragraphs that tell
        // the user to free a slot and rescan.
        if (showDeviceLimitInstructions) {
            Column(
                modifier = Modifier.padding(top = 11.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "Go to Profile \u2192 My Devices and log out one of your existing devices, then try again.",
                    color = TvColors.textPrimary.copy(alpha = 0.82f),
                    style = MaterialTheme.typography.bodySmall.copy(
                        fontSize = 9.sp,
                        lineHeight = 13.sp,
                    ),
                    fontWeight = FontWeight.Medium,
                )
                Text(
                    text = "The QR code will refresh automatically. Scan the new code after removing a device.",
                    color = TvColors.textPrimary.copy(alpha = 0.62f),
                    style = MaterialTheme.typography.bodySmall.copy(
                        fontSize = 8.sp,
                        lineHeight = 12.sp,
                    ),
                    fontWeight = FontWeight.Medium,
                )
            }
        } else {
            Column(
                modifier = Modifier.padding(top = 11.dp),
                verticalArrangement = Arrangement.spacedBy(7.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                ConnectionStep(step = 1, label = "Open Fiara TV Mobile App")
                ConnectionStep(step = 2, label = "Go to Profile")
                ConnectionStep(step = 3, label = "Select Link TV")
                ConnectionStep(step = 4, label = "Scan this QR code")
                // The fifth step is always drawn with a check mark instead of its number; it is
                // fixed and not tied to the pairing state.
                ConnectionStep(
                    step = 5,
                    label = "Confirm the connection",
                    done = true,
                )
            }
        }
    }
}

@Composable
private fun PairingCodeBlock(
    state: TvLoginUiState,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "Pairing Code",
            color = TvColors.textPrimary.copy(alpha = 0.7f),
            style = MaterialTheme.typography.bodySmall.copy(
                fontSize = 10.sp,
                lineHeight = 13.sp,
            ),
            fontWeight = FontWeight.Medium,
        )
        // ifBlank replaces an empty or whitespace-only code. For example, a blank code in
        // GeneratingPair shows "------" and a blank code in Failed shows "N/A". A non-blank code
        // such as "AB12CD" is shown as is in every state, including Failed.
        PairingCodeCard(
            code = state.pairingCode.ifBlank {
                if (state.pairingState == PairingState.Failed) {
                    PairingCodeUnavailable
                } else {
                    PairingCodePlaceholder
                }
            },
            modifier = Modifier.padding(top = TvSpacing.small),
        )
        // The label is passed through unchanged; its formatting and timing come from the state.
        PairingCountdown(
            countdownLabel = state.countdownLabel,
            modifier = Modifier.padding(top = 8.dp),
        )
    }
}

/**
 * Draws one instruction row: a 15 dp red circle holding either the step number or, when done is
 * true, a check icon, followed by the label.
 */
@Composable
private fun ConnectionStep(
    step: Int,
    label: String,
    done: Boolean = false,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(TvSpacing.small),
    ) {
        Box(
            modifier = Modifier
                .size(15.dp)
                .clip(CircleShape)
                .background(TvColors.deepRedFocused.copy(alpha = 0.92f)),
            contentAlignment = Alignment.Center,
        ) {
            if (done) {
                // The content description is null, so accessibility services treat the check as
                // decorative.
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    tint = TvColors.textPrimary,
                    modifier = Modifier.size(10.dp),
                )
            } else {
                Text(
                    text = step.toString(),
                    color = TvColors.textPrimary,
                    style = MaterialTheme.typography.labelSmall.copy(
                        fontSize = 7.sp,
                        lineHeight = 9.sp,
                    ),
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        Text(
            text = label,
            color = TvColors.textPrimary.copy(alpha = 0.72f),
            style = MaterialTheme.typography.bodySmall.copy(
                fontSize = 8.sp,
                lineHeight = 11.sp,
            ),
            fontWeight = FontWeight.Medium,
        )
    }
}

@Composable
private fun PairingStatus(
    state: PairingState,
    errorMessage: String?,
    showDeviceLimitInstructions: Boolean,
) {
    // Keyed only on PairingState, so the 180 ms crossfade (both fades run at once) plays only when
    // the state changes. A new errorMessage or flag value within the same state updates the shown
    // content in place without a transition.
    AnimatedContent(
        targetState = state,
        transitionSpec = {
            fadeIn(animationSpec = tween(180)) togetherWith
                fadeOut(animationSpec = tween(180))
        },
        label = "pairingStatusContent",
    ) { targetState ->
        when (targetState) {
            // Idle and GeneratingPair share one branch. The device-limit flag makes it read as a
            // refresh instead of a first-time setup.
            PairingState.Idle,
            PairingState.GeneratingPair,
            -> PairingLoadingIndicator(
                text = if (showDeviceLimitInstructions) {
                    "Refreshing pairing code..."
                } else {
                    "Preparing secure link..."
                },
            )
            PairingState.WaitingForAuthorization -> PairingLoadingIndicator(
                text = "Waiting for your phone...",
            )
            PairingState.Authorized -> ConnectedStatus()
            // Reaching the device limit shows a loading indicator rather than an error; the
            // explanation is given by the title and instruction column, which react to
            // showDeviceLimitInstructions.
            PairingState.DeviceLimitReached -> DeviceLimitStatus()
            PairingState.Expired -> StatusText("Code expired. Refresh will be available soon.")
            // A null errorMessage falls back to a generic sentence. That sentence does not contain
            // "device limit", so the card's title becomes "Unable to link this TV".
            PairingState.Failed -> PairingErrorStatus(
                message = errorMessage
                    ?: "Unable to link this TV right now. Please try again in a moment.",
            )
        }
    }
}

@Composable
private fun DeviceLimitStatus() {
    PairingLoadingIndicator(text = "Refreshing the QR code...")
}

@Composable
private fun ConnectedStatus() {
    // Shown while the state is Authorized. Leaving the screen is driven separately by
    // isAuthenticated in TvLoginScreen, not by this view.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = "\u2713 TV Connected",
            color = ConnectedGreen,
            style = MaterialTheme.typography.titleMedium.copy(
                fontSize = 16.sp,
                lineHeight = 20.sp,
            ),
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
        Text(
            text = "Signing you in...",
            color = TvColors.textPrimary.copy(alpha = 0.72f),
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = 13.sp,
                lineHeight = 17.sp,
            ),
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Plain centered status line, used here only for the Expired state.
 */
@Composable
private fun StatusText(text: String) {
    Text(
        text = text,
        color = TvColors.textPrimary.copy(alpha = 0.72f),
        style = MaterialTheme.typography.bodyMedium.copy(
            fontSize = 13.sp,
            lineHeight = 17.sp,
        ),
        textAlign = TextAlign.Center,
    )
}

@Composable
private fun PairingErrorStatus(message: String) {
    // The title is chosen by a case-insensitive substring match. For example, "Device limit
    // exceeded" gives "Device limit reached", while "device-limit" or "too many devices" gives
    // "Unable to link this TV".
    val title = if (message.contains("device limit", ignoreCase = true)) {
        "Device limit reached"
    } else {
        "Unable to link this TV"
    }
    // Fixed at 520 dp, so long messages wrap inside the card instead of widening it. The
    // red-tinted border sets it apart from the neutral pairing panel.
    Column(
        modifier = Modifier
            .width(ErrorStatusWidth)
            .clip(TvShapes.card)
            .background(TvColors.surfaceBlack.copy(alpha = 0.72f))
            .border(
                width = 1.dp,
                color = TvColors.deepRedFocused.copy(alpha = 0.58f),
                shape = TvShapes.card,
            )
            .padding(horizontal = TvSpacing.large, vertical = TvSpacing.medium),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.xSmall),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = title,
            color = TvColors.textPrimary,
            style = MaterialTheme.typography.titleSmall.copy(
                fontSize = 13.sp,
                lineHeight = 16.sp,
            ),
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
        Text(
            text = message,
            color = TvColors.textPrimary.copy(alpha = 0.72f),
            style = MaterialTheme.typography.bodySmall.copy(
                fontSize = 10.sp,
                lineHeight = 13.sp,
            ),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )
    }
}
