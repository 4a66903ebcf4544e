/*
 * Builds the root composable. It wraps the navigation host in the app theme and gives it an exit
 * callback that sends the hosting activity's task to the background instead of finishing the
 * activity.
 */
package com.quarirel.tv.app

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.rememberNavController
import com.quarirel.tv.core.designsystem.theme.QuarirelTvTheme
import com.quarirel.tv.core.navigation.QuarirelNavHost

@Composable
fun QuarirelTvApp() {
    QuarirelTvTheme {
        val context = LocalContext.current
        val activity = context.findActivity()
        val navController = rememberNavController()
        // Remembered per activity, so recompositions pass the same lambda; when no Activity is
        // found, the callback does nothing.
        val exitApplication = remember(activity) {
            {
                activity?.moveTaskToBack(true)
                Unit
            }
        }
        QuarirelNavHost(navController = navController, onExitApp = exitApplication)
    }
}

// Walks the ContextWrapper chain until the hosting Activity is found.
private fun Context.findActivity(): Activity? {
    var currentContext = this
    while (currentContext !is Activity) {
        // Returns null once the chain reaches a context that is neither an Activity nor a wrapper.
        currentContext = (currentContext as? ContextWrapper)?.baseContext ?: return null
    }
    return currentContext
}
