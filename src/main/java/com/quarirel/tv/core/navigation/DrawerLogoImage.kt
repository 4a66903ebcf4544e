/*
 * Holds the navigation drawer's logo as a replaceable composable slot that runs inside an
 * AnimatedVisibilityScope.
 */
package com.quarirel.tv.core.navigation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quarirel.tv.core.designsystem.component.BrandLogo
import com.quarirel.tv.core.designsystem.theme.TvDimensions

@Suppress("ObjectPropertyName", "MemberVisibilityCanBePrivate", "UnusedReceiverParameter")
internal object DrawerLogoImage {
  /**
   * Because this is a var, assigning a new lambda changes the logo for every later composition;
   * the default ignores its scope receiver and draws the logo 118 dp wide.
   */
  @JvmField
  var content: @Composable AnimatedVisibilityScope.() -> Unit = {
        BrandLogo(Modifier.width(118.dp).height(TvDimensions.navigationDrawerLogoSize))
      }
}
