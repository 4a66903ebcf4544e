/*
 * Renders a sign-in form for the TV app from LoginViewModel state. The screen collects uiState and
 * sends each edit back through the view model's change handlers. Login starts from either the
 * button or the password field's Done key. When the state reports a login, a side effect calls
 * onEnterApp. TvTextField wraps OutlinedTextField in one shared dark color scheme, so both inputs
 * look alike.
 */
package com.quarirel.tv.feature.login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quarirel.tv.core.designsystem.component.BrandLogo
import com.quarirel.tv.core.designsystem.component.TvPrimaryButton
import com.quarirel.tv.core.designsystem.layout.tvSafeAreaPadding
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvSpacing

@Composable
fun LoginScreen(
    onEnterApp: () -> Unit,
    viewModel: LoginViewModel = viewModel(factory = LoginViewModelFactory(LocalContext.current.applicationContext)),
) {
    // Collection pauses while the lifecycle is below STARTED, so a backgrounded screen stops
    // receiving updates.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The effect restarts whenever isLoggedIn changes and also runs on first composition. The if
    // check keeps a false value, either at start or after a flip back, from navigating.
    LaunchedEffect(uiState.isLoggedIn) {
        if (uiState.isLoggedIn) {
            onEnterApp()
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(TvColors.matteBlack)
            .tvSafeAreaPadding(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        BrandLogo(Modifier.width(220.dp).height(52.dp))
        Spacer(Modifier.height(TvSpacing.medium))
        Text(
            "Sign in to continue watching on Android TV.",
            color = TvColors.textSecondary,
            style = MaterialTheme.typography.bodyLarge,
        )
        Spacer(Modifier.height(TvSpacing.xxLarge))
        Column(
            modifier = Modifier.width(TvDimensions.loginPanelWidth),
            verticalArrangement = Arrangement.spacedBy(TvSpacing.large),
        ) {
            // The Email keyboard type and Next action let the remote's on-screen keyboard move
            // focus to the password field.
            TvTextField(
                value = uiState.identifier,
                onValueChange = viewModel::onIdentifierChanged,
                label = "Email or phone",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
            )
            // Done calls the same login as the button, so users can submit without leaving the
            // keyboard. The masking only changes how the text is drawn; uiState.password still
            // holds the typed characters.
            TvTextField(
                value = uiState.password,
                onValueChange = viewModel::onPasswordChanged,
                label = "Password",
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { viewModel.login() }),
            )
            // The error line is composed only while errorMessage is non-null, so the layout shifts
            // when it appears.
            uiState.errorMessage?.let {
                Text(it, color = TvColors.deepRedFocused, style = MaterialTheme.typography.bodyMedium)
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(TvSpacing.xLarge),
            ) {
                // Only the label changes with isLoading. The spinner sits beside the button in the
                // Row, spaced by TvSpacing.xLarge.
                TvPrimaryButton(if (uiState.isLoading) "Signing in" else "Sign In", viewModel::login)
                if (uiState.isLoading) {
                    CircularProgressIndicator(color = TvColors.textPrimary)
                }
            }
        }
    }
}

/**
 * The caller's modifier is extended with fillMaxWidth. Each field therefore spans the
 * loginPanelWidth column it is placed in.
 */
@Composable
private fun TvTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    // singleLine keeps Enter from adding newlines, so the IME action fires instead. The textStyle
    // repeats textPrimary so the text color holds even where the theme's bodyLarge sets another.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = TvColors.textPrimary,
            unfocusedTextColor = TvColors.textPrimary,
            focusedContainerColor = TvColors.surfaceBlack,
            unfocusedContainerColor = TvColors.surfaceBlack,
            focusedBorderColor = TvColors.deepRedFocused,
            unfocusedBorderColor = TvColors.textMuted,
            focusedLabelColor = TvColors.textPrimary,
            unfocusedLabelColor = TvColors.textSecondary,
            cursorColor = TvColors.deepRedFocused,
        ),
        modifier = modifier.fillMaxWidth(),
        textStyle = MaterialTheme.typography.bodyLarge.copy(color = TvColors.textPrimary),
    )
}
