/*
 * Central timing constants and animation spec factories for the TV interface. The generic
 * factories let one timing drive alpha, Dp or colour animations alike. Hero content tweens carry
 * rising delays, so banner, title, metadata, synopsis and call to action appear in that order.
 */
package com.quarirel.tv.core.designsystem.theme

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.ui.unit.Dp

/**
 * Motion specs shared across the TV interface.
 */
object TvAnimation {
    const val FocusDurationMillis: Int = 180
    const val HomeEnterDurationMillis: Int = 320
    /**
     * Added per index by tvHomeEnterMotion, so consecutive blocks start 55 ms apart.
     */
    const val HomeEnterStaggerMillis: Int = 55
    const val HeroCrossfadeDurationMillis: Int = 280
    const val HeroContentFadeDurationMillis: Int = 210
    const val HeroOverlayDarkenDurationMillis: Int = 80
    /**
     * Hero delays rise in sequence: banner 40, title 100, metadata 140, synopsis 170, CTA 190 ms;
     * changing one value can reorder the cascade.
     */
    const val HeroBannerDelayMillis: Int = 40
    const val HeroTitleDelayMillis: Int = 100
    const val HeroMetadataDelayMillis: Int = 140
    const val HeroSynopsisDelayMillis: Int = 170
    const val HeroCtaDelayMillis: Int = 190
    const val SplashDelayMillis: Long = 900L
    const val FocusedScale: Float = 1.05f
    /**
     * Same as FocusedScale (1.05f).
     */
    const val ButtonFocusedScale: Float = FocusedScale

    const val RestingScale: Float = 1f
    const val SkeletonShimmerDurationMillis: Int = 1_200

    /**
     * A gentler zoom than FocusedScale: 2.5% against 5%.
     */
    const val HeroBackdropFocusedScale: Float = 1.025f

    const val HeroBackdropRestingScale: Float = RestingScale

    fun <T> focusTween(): TweenSpec<T> = tween<T>(durationMillis = FocusDurationMillis)

    /**
     * The default delay of 0 gives a plain 320 ms tween; tvHomeEnterMotion passes index × 55.
     */
    fun <T> homeEnterTween(delayMillis: Int = 0): TweenSpec<T> =
        tween<T>(durationMillis = HomeEnterDurationMillis, delayMillis = delayMillis)

    fun <T> heroEnterTween(): TweenSpec<T> =
        tween<T>(durationMillis = HomeEnterDurationMillis)

    fun <T> heroCrossfadeTween(): TweenSpec<T> =
        tween<T>(
            durationMillis = HeroCrossfadeDurationMillis,
            delayMillis = HeroBannerDelayMillis,
            easing = FastOutSlowInEasing,
        )

    fun <T> heroContentTween(): TweenSpec<T> =
        tween<T>(
            durationMillis = HeroContentFadeDurationMillis,
            easing = FastOutSlowInEasing,
        )

    fun <T> heroTitleTween(): TweenSpec<T> =
        tween<T>(
            durationMillis = HeroContentFadeDurationMillis,
            delayMillis = HeroTitleDelayMillis,
            easing = FastOutSlowInEasing,
        )

    /**
     * Uses a literal 180 ms rather than HeroContentFadeDurationMillis, so metadata finishes at 140
     * + 180 = 320 ms.
     */
    fun <T> heroMetadataTween(): TweenSpec<T> =
        tween<T>(
            durationMillis = 180,
            delayMillis = HeroMetadataDelayMillis,
            easing = FastOutSlowInEasing,
        )

    /**
     * Synopsis ends at 170 + 220 = 390 ms, while the CTA ends at 190 + 210 = 400 ms, so the CTA
     * still settles last.
     */
    fun <T> heroSynopsisTween(): TweenSpec<T> =
        tween<T>(
            durationMillis = 220,
            delayMillis = HeroSynopsisDelayMillis,
            easing = FastOutSlowInEasing,
        )

    fun <T> heroCtaTween(): TweenSpec<T> =
        tween<T>(
            durationMillis = HeroContentFadeDurationMillis,
            delayMillis = HeroCtaDelayMillis,
            easing = FastOutSlowInEasing,
        )

    fun <T> heroOverlayTween(): TweenSpec<T> =
        tween<T>(
            durationMillis = HeroOverlayDarkenDurationMillis,
            easing = FastOutSlowInEasing,
        )

    fun <T> skeletonShimmerTween(): TweenSpec<T> =
        tween<T>(durationMillis = SkeletonShimmerDurationMillis)

    fun focusDpTween(): TweenSpec<Dp> = tween<Dp>(durationMillis = FocusDurationMillis)

    /**
     * A spring has no fixed duration; a damping ratio of no bounce lets the value settle without
     * overshooting its target.
     */
    fun focusSpring(): SpringSpec<Float> =
        spring<Float>(
            dampingRatio = Spring.DampingRatioNoBouncy,
            stiffness = Spring.StiffnessMediumLow,
        )
}
