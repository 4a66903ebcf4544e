/*
 * Material 3 type scale plus role aliases onto it. TvTypography overrides seven styles, all
 * SansSerif, from 16.sp to 54.sp, and styles not passed keep Typography defaults. The extension
 * properties read from whatever Typography they are called on, such as MaterialTheme.typography,
 * so heroTitle follows headlineLarge and both homeHeroSynopsis and cardMetadata follow bodyMedium;
 * changing bodyMedium changes both roles.
 */
package com.quarirel.tv.core.designsystem.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Every lineHeight exceeds its fontSize by 6 or 8.sp, e.g. 54 to 62 for displayLarge and 16 to 22
 * for bodyMedium. QuarirelTvTheme passes this object to MaterialTheme.
 */
val TvTypography = Typography(
    displayLarge = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.ExtraBold,
        fontSize = 54.sp,
        lineHeight = 62.sp,
    ),
    headlineLarge = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.Bold,
        fontSize = 36.sp,
        lineHeight = 44.sp,
    ),
    headlineMedium = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.SemiBold,
        fontSize = 28.sp,
        lineHeight = 34.sp,
    ),
    titleLarge = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.SemiBold,
        fontSize = 24.sp,
        lineHeight = 30.sp,
    ),
    bodyLarge = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.Normal,
        fontSize = 20.sp,
        lineHeight = 28.sp,
    ),
    bodyMedium = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        lineHeight = 22.sp,
    ),
    labelLarge = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.SemiBold,
        fontSize = 18.sp,
        lineHeight = 24.sp,
    ),
)

/** Title of the home hero. */
val Typography.heroTitle: TextStyle get() = headlineLarge

/** Synopsis under the home hero title. */
val Typography.homeHeroSynopsis: TextStyle get() = bodyMedium

/** Metadata line of cards and the hero (year, runtime, rating). */
val Typography.cardMetadata: TextStyle get() = bodyMedium
