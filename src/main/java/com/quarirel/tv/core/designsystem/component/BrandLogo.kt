/*
 * Draws the brand logo drawable from BrandConfig, sized by the caller's modifier, with the app
 * name as the default accessibility description.
 */
package com.quarirel.tv.core.designsystem.component

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.quarirel.tv.core.config.BrandConfig

/**
 * [BrandLogo] draws the brand image from drawable resources.
 */
@Composable
fun BrandLogo(
    modifier: Modifier = Modifier,
    contentDescription: String = BrandConfig.AppName,
) {
    // ContentScale.Fit scales the image uniformly to fit inside its bounds, keeping its aspect
    // ratio and never cropping.
    Image(
        painter = painterResource(id = BrandConfig.logoRes),
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = ContentScale.Fit,
    )
}
