package com.quarirel.tv.core.config

import androidx.compose.ui.graphics.Color
import com.quarirel.tv.R

/**
 * Centralized brand strings, logo and color tokens.
 */
object BrandConfig {
    // Logo drawable resource wrapper.
    val logoRes: Int = R.drawable.fiara_brand_logo

    /**
     * Compile-time constants, usable as default arguments; BrandLogo defaults its content
     * description to AppName.
     */
    const val AppName = "Novira TV"
    const val ShortName = "Novira"
    const val CompanyName = "Novira Media"
    const val Tagline = "Your World. Your Stories."
    const val BrandMark = "F"
    const val NavigationName = "NOVIRA"
    const val NavigationShortName = "F"
    const val MobileAppName = "Novira TV Mobile App"
    /**
     * These addresses are plain strings; nothing here checks their format.
     */
    const val WebsiteUrl = "https://novira.example"
    const val PrivacyPolicyUrl = "https://novira.example/privacy"
    const val TermsUrl = "https://novira.example/terms"
    const val SupportEmail = "support@novira.example"

    // Brand accent colors; the focus glow is the accent at 40% alpha.
    val colors = BrandColorTokens(
        primary = Color(0xFFFF5722),
        primaryFocused = Color(0xFFFF5722),
        focusGlow = Color(0x66FF5722),
    )
}
