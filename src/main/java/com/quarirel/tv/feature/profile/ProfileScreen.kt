/*
 * Shows the TV profile screen, which loads the signed-in user's account and lets them sign out.
 * ProfileScreen builds an auth repository from the application context. A produceState block then
 * calls currentUser and maps the result to Loading, Success or Error, and Retry bumps a counter
 * that restarts that block. On success, AccountCard shows the name, email and phone with fallback
 * text and focuses the Logout button, which opens SignOutDialog. Confirming runs signOut in a
 * coroutine and then either closes the dialog and calls onLoggedOut or shows the failure message,
 * while a loggingOut flag blocks dismissal and repeat confirms during the call.
 */
package com.quarirel.tv.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarirel.tv.core.designsystem.component.TvErrorState
import com.quarirel.tv.core.designsystem.component.TvPrimaryButton
import com.quarirel.tv.core.designsystem.component.TvSecondaryButton
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.data.repository.AuthRepository
import com.quarirel.tv.data.repository.AuthRepositoryProvider
import com.quarirel.tv.domain.model.AuthUser
import com.quarirel.tv.feature.home.HomeTopNavigationDestination
import com.quarirel.tv.feature.home.component.HomeTopNavigation
import kotlinx.coroutines.launch

/**
 * Entry composable for the profile tab. Top-navigation choices are passed straight through, and
 * onLoggedOut is reached only after signOut reports success inside AccountCard.
 */
@Composable
fun ProfileScreen(
    onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
    onLoggedOut: () -> Unit,
) {
    // Keying the remembered repository on the application context means it is rebuilt only if that
    // context instance changes, not on every recomposition.
    val applicationContext = LocalContext.current.applicationContext
    val repository = remember(applicationContext) { AuthRepositoryProvider.create(applicationContext) }
    // retryCount is a key of produceState. Each increment, for example 0 to 1 after the first
    // Retry, cancels the running producer and starts a fresh load.
    var retryCount by remember { mutableIntStateOf(0) }
    val loadState by produceState<ProfileLoadState>(
        initialValue = ProfileLoadState.Loading,
        repository,
        retryCount,
    ) {
        // The produced state keeps its previous value when the keys change, so a retry would
        // otherwise keep showing the old Error until the new request finished.
        value = ProfileLoadState.Loading
        // Any exception from currentUser becomes Error, carrying its message or the generic text
        // when the message is null.
        value = runCatching { repository.currentUser() }
            .fold(
                onSuccess = { ProfileLoadState.Success(it) },
                onFailure = {
                    ProfileLoadState.Error(it.message ?: "Unable to load account.")
                },
            )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(TvColors.matteBlack),
    ) {
        // Drawn before the column so the gradient sits behind the navigation and the card.
        AccountBackground()

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = TvSpacing.screenHorizontal,
                    top = TvSpacing.xLarge,
                    end = TvSpacing.screenHorizontal,
                    bottom = TvSpacing.screenVertical,
                ),
        ) {
            HomeTopNavigation(
                selectedDestination = HomeTopNavigationDestination.Profile,
                onDestinationSelected = onTopNavigationSelected,
                modifier = Modifier.fillMaxWidth(),
            )

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = TvSpacing.section),
                contentAlignment = Alignment.Center,
            ) {
                // Binding loadState to a local val lets the Error and Success branches smart-cast
                // to read message and user.
                when (val state = loadState) {
                    ProfileLoadState.Loading -> AccountLoadingCard()
                    is ProfileLoadState.Error -> TvErrorState(
                        title = "Unable to load account",
                        message = state.message,
                        onRetry = { retryCount += 1 },
                    )
                    is ProfileLoadState.Success -> AccountCard(
                        user = state.user,
                        repository = repository,
                        onLoggedOut = onLoggedOut,
                    )
                }
            }
        }
    }
}

/**
 * Radial gradient that runs from translucent deep red at the centre through near-black to matte
 * black at a radius of 920 pixels.
 */
@Composable
private fun AccountBackground() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.radialGradient(
                    colors = listOf(
                        TvColors.deepRed.copy(alpha = 0.20f),
                        Color(0xFF141416).copy(alpha = 0.84f),
                        TvColors.matteBlack,
                    ),
                    radius = 920f,
                ),
            ),
    )
}

/**
 * Owns all sign-out state. Because that state lives in this composable, it is dropped if the card
 * leaves composition, for example when loadState moves away from Success.
 */
@Composable
private fun AccountCard(
    user: AuthUser,
    repository: AuthRepository,
    onLoggedOut: () -> Unit,
) {
    // Controls whether SignOutDialog is in composition, which also restarts its focus effect each
    // time it opens.
    var showSignOutDialog by remember { mutableStateOf(false) }
    // True only while a signOut call is in flight, and used to lock both confirm and dismiss.
    var loggingOut by remember { mutableStateOf(false) }
    // Null hides the error line in the dialog, and a non-null value is the text shown under the
    // prompt.
    var signOutError by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val logoutFocusRequester = remember { FocusRequester() }
    // Blank display names fall back to "Customer", and a null or blank email or phone gets its own
    // placeholder, so initials never sees an empty name from here.
    val name = user.displayName.ifBlank { "Customer" }
    val email = user.email.orEmpty().ifBlank { "Email not available" }
    val phone = user.phoneNumber.orEmpty().ifBlank { "Phone not available" }

    // Keyed on Unit, so focus moves to Logout once each time the card enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        // Wait one frame so the button is attached before requesting focus.
        withFrameNanos { }
        logoutFocusRequester.requestFocus()
    }

    Column(
        modifier = Modifier
            .width(AccountCardWidth)
            .clip(TvShapes.dialog)
            .background(TvColors.surfaceBlack.copy(alpha = 0.82f))
            .border(1.dp, TvColors.textPrimary.copy(alpha = 0.10f), TvShapes.dialog)
            .padding(horizontal = TvSpacing.section, vertical = AccountCardVerticalPadding),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        ProfileAvatar(name = name)

        Spacer(modifier = Modifier.height(TvSpacing.medium))

        Text(
            text = name,
            style = MaterialTheme.typography.headlineLarge.copy(
                fontSize = 34.sp,
                lineHeight = 40.sp,
            ),
            color = TvColors.textPrimary,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
        )

        Spacer(modifier = Modifier.height(TvSpacing.medium))

        AccountDetail(label = "Email Address", value = email)
        AccountDetail(label = "Phone Number", value = phone)

        Spacer(modifier = Modifier.height(AccountActionTopSpacing))

        // Clearing the error before opening means a reopened dialog does not show the previous
        // failure.
        TvPrimaryButton(
            text = "Logout",
            icon = Icons.AutoMirrored.Outlined.Logout,
            onClick = {
                signOutError = null
                showSignOutDialog = true
            },
            modifier = Modifier
                .focusRequester(logoutFocusRequester)
                .width(LogoutButtonWidth),
            minHeight = TvDimensions.buttonMinHeight,
            contentPadding = PaddingValues(
                horizontal = TvSpacing.xxLarge,
                vertical = TvSpacing.large,
            ),
        )
    }

    if (showSignOutDialog) {
        SignOutDialog(
            loggingOut = loggingOut,
            error = signOutError,
            onDismiss = {
                if (!loggingOut) {
                    showSignOutDialog = false
                }
            },
            onConfirm = {
                if (!loggingOut) {
                    loggingOut = true
                    signOutError = null
                    // This scope belongs to AccountCard's composition, so leaving the screen
                    // cancels the pending call.
                    scope.launch {
                        repository.signOut()
                            .onSuccess {
                                // The dialog is hidden before onLoggedOut runs, so navigation away
                                // does not race an open dialog.
                                showSignOutDialog = false
                                onLoggedOut()
                            }
                            .onFailure { throwable ->
                                signOutError = throwable.message ?: "Unable to sign out right now."
                            }
                        // Reset after either outcome, so after a failure the user can confirm
                        // again or cancel.
                        loggingOut = false
                    }
                }
            },
        )
    }
}

/**
 * Circular deep-red badge showing the initials of the already defaulted name.
 */
@Composable
private fun ProfileAvatar(name: String) {
    Box(
        modifier = Modifier
            .size(ProfileAvatarSize)
            .clip(CircleShape)
            .background(TvColors.deepRed.copy(alpha = 0.90f))
            .border(1.dp, TvColors.textPrimary.copy(alpha = 0.16f), CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = initials(name),
            style = MaterialTheme.typography.headlineLarge.copy(
                fontSize = 36.sp,
                lineHeight = 40.sp,
            ),
            color = TvColors.textPrimary,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Centred label-over-value pair, with the value cut to one line with an ellipsis so long emails do
 * not widen the fixed-width card.
 */
@Composable
private fun AccountDetail(
    label: String,
    value: String,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = TvSpacing.small),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelMedium.copy(
                fontSize = 12.sp,
                lineHeight = 16.sp,
            ),
            color = TvColors.textPrimary.copy(alpha = 0.52f),
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )
        Text(
            text = value,
            style = MaterialTheme.typography.bodyLarge.copy(
                fontSize = 18.sp,
                lineHeight = 24.sp,
            ),
            color = TvColors.textPrimary.copy(alpha = 0.84f),
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Uses the same width, shape and border as AccountCard, so swapping Loading for Success changes
 * content without moving the card's frame.
 */
@Composable
private fun AccountLoadingCard() {
    Column(
        modifier = Modifier
            .width(AccountCardWidth)
            .clip(TvShapes.dialog)
            .background(TvColors.surfaceBlack.copy(alpha = 0.76f))
            .border(1.dp, TvColors.textPrimary.copy(alpha = 0.10f), TvShapes.dialog)
            .padding(horizontal = TvSpacing.section, vertical = TvSpacing.section),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.large),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = Icons.Outlined.Person,
            contentDescription = null,
            modifier = Modifier.size(72.dp),
            tint = TvColors.textPrimary.copy(alpha = 0.56f),
        )
        Text(
            text = "Loading account",
            style = MaterialTheme.typography.titleMedium.copy(
                fontSize = 18.sp,
                lineHeight = 24.sp,
            ),
            color = TvColors.textPrimary,
            fontWeight = FontWeight.Medium,
        )
    }
}

/**
 * Stateless dialog in which the caller owns loggingOut and error and decides what dismiss and
 * confirm do.
 */
@Composable
private fun SignOutDialog(
    loggingOut: Boolean,
    error: String?,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    val cancelFocusRequester = remember { FocusRequester() }

    // Initial focus goes to Cancel rather than Logout, so signing out needs a deliberate move to
    // the confirm button.
    LaunchedEffect(Unit) {
        // Wait one frame so the dialog buttons are attached before requesting focus.
        withFrameNanos { }
        cancelFocusRequester.requestFocus()
    }

    // Back presses and outside taps come through here and are checked against loggingOut, on top
    // of the check in the caller's onDismiss.
    AlertDialog(
        onDismissRequest = {
            if (!loggingOut) {
                onDismiss()
            }
        },
        confirmButton = {
            TvPrimaryButton(
                text = if (loggingOut) "Logging out…" else "Logout",
                onClick = onConfirm,
                enabled = !loggingOut,
                icon = Icons.AutoMirrored.Outlined.Logout,
            )
        },
        dismissButton = {
            TvSecondaryButton(
                text = "Cancel",
                onClick = onDismiss,
                enabled = !loggingOut,
                modifier = Modifier.focusRequester(cancelFocusRequester),
            )
        },
        title = { Text(text = "Logout") },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(TvSpacing.small),
            ) {
                Text(
                    text = "Are you sure you want to sign out from this TV?",
                    color = TvColors.textPrimary.copy(alpha = 0.74f),
                )
                // The failure text appears under the prompt in the theme's error colour and stays
                // until the next confirm or reopen clears it.
                if (error != null) {
                    Text(
                        text = error,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
        },
        containerColor = TvColors.surfaceBlack,
        titleContentColor = TvColors.textPrimary,
        textContentColor = TvColors.textSecondary,
    )
}

/**
 * Splits only on single spaces and drops empty pieces, then takes the first character of up to two
 * words, uppercased. For example, "mary ann lee" gives "MA" and "Customer" gives "C", while a name
 * with no non-blank parts gives "TV".
 */
private fun initials(name: String): String {
    val parts = name.split(" ").filter { it.isNotBlank() }
    return parts
        .take(2)
        .joinToString(separator = "") { it.first().uppercase() }
        .ifBlank { "TV" }
}

/**
 * Shared by the loading and account cards so both occupy the same width.
 */
private val AccountCardWidth = 560.dp
private val LogoutButtonWidth = 260.dp
private val ProfileAvatarSize = 88.dp
/**
 * Card vertical padding and the gap above Logout both use xLarge.
 */
private val AccountCardVerticalPadding = TvSpacing.xLarge
private val AccountActionTopSpacing = TvSpacing.xLarge
