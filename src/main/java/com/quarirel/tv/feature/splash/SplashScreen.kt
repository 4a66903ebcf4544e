/*
 * Shows a black loading screen with the brand logo while the view model checks for a session, then
 * calls one of two navigation callbacks. The state is collected only while the lifecycle is
 * active, and a keyed effect turns each new destination into a single callback call. The content
 * function has no state of its own, so it draws the same screen whatever the result.
 */
package com.quarirel.tv.feature.splash

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quarirel.tv.core.designsystem.component.BrandLogo
import com.quarirel.tv.core.designsystem.theme.TvColors

/**
 * The default model comes from a factory given the application context rather than the activity;
 * callers can also pass their own model.
 */
@Composable
fun SplashScreen(
    onNavigateToHome: () -> Unit,
    onNavigateToLogin: () -> Unit,
    model: SplashViewModel = viewModel(
        factory = SplashViewModelFactory(LocalContext.current.applicationContext),
    ),
) {
    val state by model.uiState.collectAsStateWithLifecycle()

    // Keying on destination means the effect first runs with null and does nothing, then runs
    // again once when the value becomes Home or Login; recomposing with the same value does not
    // navigate again.
    LaunchedEffect(state.destination) {
        when (state.destination) {
            SplashDestination.Home -> onNavigateToHome()
            SplashDestination.Login -> onNavigateToLogin()
            // Null means the session check has not finished yet.
            null -> Unit
        }
    }

    SplashContent()
}

@Composable
private fun SplashContent() {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(TvColors.matteBlack),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        BrandLogo(
            modifier = Modifier
                .width(320.dp)
                .height(76.dp),
        )
        Text(
            text = "Loading...",
            color = TvColors.textSecondary,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}
