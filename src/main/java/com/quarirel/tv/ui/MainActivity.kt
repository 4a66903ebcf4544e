package com.quarirel.tv.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.Scaffold
import androidx.compose.ui.graphics.Color
import com.quarirel.tv.app.QuarirelTvApp

/**
 * ────────────────────────────────────────────────────────────────
 * MainActivity — SHELL ONLY
 * ────────────────────────────────────────────────────────────────
 * This Activity's only job is to extend the window surface edge-to-edge
 * and mount the Compose root.
 */
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Draw behind system bars
        enableEdgeToEdge()

        setContent {
            // Zero content insets stop Scaffold from padding for system bars, so with
            // edge-to-edge the nav graph draws under them and must handle insets itself.
            Scaffold(
                containerColor = Color.Transparent,
                contentWindowInsets = WindowInsets(0, 0, 0, 0) // full bleed
            ) { innerPadding ->
                // Theme, navigation controller and the exit-by-moving-back handling.
                QuarirelTvApp()
            }
        }
    }
}
