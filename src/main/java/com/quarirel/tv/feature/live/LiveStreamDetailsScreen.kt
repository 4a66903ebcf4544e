/*
 * Renders the TV details page for one live event. The entry composable gets a view model keyed to
 * the event id, collects its UI state, and shows one of three layouts: a skeleton while loading,
 * an error panel with retry, or a scrolling content column. The content column stacks top
 * navigation, a hero with artwork and actions, an info table, and an optional rail of related
 * events; choosing a related event passes its id back to the caller. Mapping functions at the end
 * turn domain event details into the UI model used here. They derive the status label, metadata
 * line, badges, info rows and a rotating placeholder image.
 */
package com.quarirel.tv.feature.live

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.quarirel.tv.core.designsystem.component.HeroSkeleton
import com.quarirel.tv.core.designsystem.component.TvErrorState
import com.quarirel.tv.core.designsystem.component.TvPrimaryButton
import com.quarirel.tv.core.designsystem.component.TvSecondaryButton
import com.quarirel.tv.core.designsystem.theme.TvColors
import com.quarirel.tv.core.designsystem.theme.TvDimensions
import com.quarirel.tv.core.designsystem.theme.TvFocus
import com.quarirel.tv.core.designsystem.theme.TvShapes
import com.quarirel.tv.core.designsystem.theme.TvSpacing
import com.quarirel.tv.domain.model.LiveEventDetailsContent
import com.quarirel.tv.domain.model.LiveEventItem
import com.quarirel.tv.domain.model.PlaceholderImage
import com.quarirel.tv.feature.commercial.RentFromMobileDialog
import com.quarirel.tv.feature.home.HomeTopNavigationDestination
import com.quarirel.tv.feature.home.component.HomeTopNavigation
import com.quarirel.tv.feature.home.drawableRes

/**
 * Shared by the content hero and the loading skeleton, so the page keeps the same vertical layout
 * when the state changes from Loading to Success.
 */
private val LiveStreamHeroHeight = 440.dp
/**
 * Poster width in the hero; with the 16:9 aspect ratio applied below, the card is about 141.75dp
 * tall.
 */
private val LiveStreamDetailCardWidth = 252.dp

private const val DefaultLiveStreamDetailsError =
    "Unable to load this live stream. Please check your connection and try again."

@Composable
fun LiveStreamDetailsScreen(
    eventId: String,
    onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
    onWatchLiveSelected: (LiveStreamEventUiModel) -> Unit,
    onRelatedSelected: (String) -> Unit
) {
    // The key includes the event id, so opening a second event under the same owner creates a new
    // view model instead of reusing the first one, which was built with the other id.
    val viewModel: LiveStreamDetailsViewModel = viewModel(
        key = "live-stream-details-$eventId",
        factory = LiveStreamDetailsViewModelFactory(eventId)
    )
    // Collection pauses while the lifecycle is below STARTED and resumes from the latest state
    // value.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    Box(modifier = Modifier.fillMaxSize().background(TvColors.matteBlack)) {
        // Binding the state to a local lets the Error and Success branches smart-cast and read
        // message and event. The retry lambda is remembered per view model, so the error panel
        // gets the same callback object across recompositions.
        when (val state = uiState) {
            // The loading layout still shows the top navigation, so the user can leave the page
            // before the data arrives.
            LiveStreamDetailsUiState.Loading -> LiveStreamDetailsLoading(onTopNavigationSelected)

            is LiveStreamDetailsUiState.Error -> TvErrorState(
                title = "Unable to load Live Stream",
                message = state.message,
                onRetry = remember(viewModel) { { viewModel.load(true) } }
            )

            is LiveStreamDetailsUiState.Success -> LiveStreamDetailsContent(
                model = state.event,
                onTopNavigationSelected = onTopNavigationSelected,
                onWatchLiveSelected = onWatchLiveSelected,
                onRelatedSelected = onRelatedSelected
            )
        }
    }
}

@Composable
private fun LiveStreamDetailsContent(
    model: LiveStreamEventUiModel,
    onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit,
    onWatchLiveSelected: (LiveStreamEventUiModel) -> Unit,
    onRelatedSelected: (String) -> Unit
) {
    // Each item has a fixed string key, so scroll and focus positions stay with the right section
    // when the related rail appears or disappears.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = TvSpacing.screenVertical)
    ) {
        item(key = "live-top-nav") {
            HomeTopNavigation(
                selectedDestination = HomeTopNavigationDestination.LiveTv,
                onDestinationSelected = onTopNavigationSelected,
                modifier = Modifier.fillMaxWidth()
                    .padding(horizontal = TvSpacing.screenHorizontal, vertical = TvSpacing.medium)
            )
        }
        item(key = "live-hero") {
            LiveStreamHero(model = model, onWatchLiveSelected = onWatchLiveSelected)
        }
        item(key = "live-info") {
            LiveStreamInfoSection(
                model = model,
                modifier = Modifier.padding(horizontal = TvSpacing.screenHorizontal)
            )
        }
        // The related rail is only added when there are related events, so an empty list never
        // shows a bare "Related Live Streams" heading.
        if (model.related.isNotEmpty()) {
            item(key = "related-live-streams") {
                LiveStreamRelatedRail(
                    title = "Related Live Streams",
                    events = model.related,
                    onSelected = onRelatedSelected
                )
            }
        }
    }
}

@Composable
internal fun LiveStreamHero(
    model: LiveStreamEventUiModel,
    onWatchLiveSelected: (LiveStreamEventUiModel) -> Unit,
    modifier: Modifier = Modifier
) {
    val watchFocusRequester = remember { FocusRequester() }
    // Local flag for the rent dialog. The primary button sets it only when purchase options exist
    // and the event cannot be watched. The dialog's dismiss callback clears it.
    var showRentDialog by remember { mutableStateOf(false) }
    Box(modifier = modifier.fillMaxWidth().height(LiveStreamHeroHeight)) {
        // Backdrop source falls back in order: TV banner, then backdrop, then poster. The event's
        // placeholder drawable is shown while the image loads and if loading fails.
        AsyncImage(
            model = model.tvBannerUrl ?: model.backdropUrl ?: model.posterUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            placeholder = painterResource(model.placeholder.drawableRes()),
            error = painterResource(model.placeholder.drawableRes()),
            contentScale = ContentScale.Crop
        )
        // Horizontal scrim that goes from almost opaque on the left (0.92) to nearly clear on the
        // right (0.08). It darkens the side where the text row sits.
        Box(
            modifier = Modifier.fillMaxSize().background(
                Brush.horizontalGradient(
                    listOf(
                        TvColors.matteBlack.copy(alpha = .92f),
                        TvColors.matteBlack.copy(alpha = .58f),
                        TvColors.matteBlack.copy(alpha = .08f)
                    )
                )
            )
        )
        // Vertical scrim that ends fully opaque at the bottom, so the hero blends into the matte
        // black page background behind the info section.
        Box(
            modifier = Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    listOf(
                        TvColors.matteBlack.copy(alpha = .05f),
                        TvColors.matteBlack.copy(alpha = .18f),
                        TvColors.matteBlack
                    )
                )
            )
        )
        // The poster and text block sit at the bottom-left of the hero, 28dp above its lower edge,
        // on top of both scrims.
        Row(
            modifier = Modifier.align(Alignment.BottomStart)
                .padding(
                    start = TvSpacing.screenHorizontal,
                    end = TvSpacing.screenHorizontal,
                    bottom = 28.dp
                ),
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.xLarge),
            verticalAlignment = Alignment.Bottom
        ) {
            // The poster card uses only posterUrl, with no fallback chain. A missing poster shows
            // the placeholder.
            AsyncImage(
                model = model.posterUrl,
                contentDescription = null,
                modifier = Modifier.width(LiveStreamDetailCardWidth)
                    .aspectRatio(16f / 9f).clip(TvShapes.card)
                    .background(TvColors.elevatedSurface, TvShapes.card),
                placeholder = painterResource(model.placeholder.drawableRes()),
                error = painterResource(model.placeholder.drawableRes()),
                contentScale = ContentScale.Crop
            )
            // The text column is capped at 700dp, so long titles and synopses wrap and are cut off
            // with an ellipsis instead of spreading across the banner.
            Column(
                modifier = Modifier.widthIn(max = 700.dp),
                verticalArrangement = Arrangement.spacedBy(TvSpacing.medium)
            ) {
                LiveStreamBadges(model.badges)
                Text(
                    model.title,
                    color = TvColors.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.headlineLarge.copy(
                        fontSize = 30.sp,
                        lineHeight = 36.sp
                    )
                )
                // The metadata line is left out when it is blank. For example, toUiModel produces
                // an empty string when there is no schedule, genre or language.
                model.metadata.takeIf { it.isNotBlank() }?.let {
                    Text(
                        it,
                        color = TvColors.textPrimary.copy(alpha = .76f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = MaterialTheme.typography.bodySmall.copy(
                            fontSize = 12.sp,
                            lineHeight = 16.sp
                        )
                    )
                }
                Text(
                    model.synopsis,
                    color = TvColors.textPrimary.copy(alpha = .70f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        fontSize = 13.sp,
                        lineHeight = 18.sp
                    )
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(TvSpacing.homeHeroButtonGap)
                ) {
                    // Label priority: canWatch comes before purchase options. For example,
                    // canWatch false with one purchase option gives "Rent from Mobile App", and
                    // false with none gives "Not Available".
                    val primaryText = when {
                        model.canWatch -> "Watch Live"
                        model.purchaseOptionsAvailable -> "Rent from Mobile App"
                        else -> "Not Available"
                    }
                    // The click handler checks the same conditions in the same order as the label.
                    // The "Not Available" case has no branch, and the button is disabled through
                    // enabled in that case.
                    TvPrimaryButton(
                        text = primaryText,
                        onClick = {
                            when {
                                model.canWatch -> onWatchLiveSelected(model)
                                model.purchaseOptionsAvailable -> showRentDialog = true
                            }
                        },
                        modifier = Modifier.focusRequester(watchFocusRequester),
                        contentPadding = PaddingValues(
                            horizontal = TvSpacing.homeHeroButtonHorizontal,
                            vertical = TvSpacing.homeHeroButtonVertical
                        ),
                        minWidth = 0.dp,
                        minHeight = TvDimensions.homeHeroButtonMinHeight,
                        textStyle = MaterialTheme.typography.labelLarge.copy(
                            fontSize = 13.sp,
                            lineHeight = 17.sp
                        ),
                        fontWeight = FontWeight.Medium,
                        enabled = model.canWatch || model.purchaseOptionsAvailable,
                        focusScale = 1.05f
                    )
                    TvSecondaryButton(
                        text = "My List",
                        onClick = {},
                        contentPadding = PaddingValues(
                            horizontal = TvSpacing.homeHeroButtonHorizontal,
                            vertical = TvSpacing.homeHeroButtonVertical
                        ),
                        minWidth = 0.dp,
                        minHeight = TvDimensions.homeHeroButtonMinHeight,
                        textStyle = MaterialTheme.typography.labelLarge.copy(
                            fontSize = 13.sp,
                            lineHeight = 17.sp
                        ),
                        fontWeight = FontWeight.Medium,
                        focusScale = 1.05f
                    )
                }
            }
        }
    }
    // The dialog is composed after the hero Box while the flag is true. Its dismiss lambda resets
    // the flag, which removes the dialog on the next recomposition.
    if (showRentDialog) RentFromMobileDialog { showRentDialog = false }
}

/**
 * Each badge string becomes a single-line pill with a translucent dark fill and a faint border. An
 * empty list produces an empty Row.
 */
@Composable
private fun LiveStreamBadges(badges: List<String>) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(TvSpacing.small),
        verticalAlignment = Alignment.Top
    )
    { badges.forEach { badge -> Text(badge, modifier = Modifier.background(TvColors.matteBlack.copy(alpha = .52f), TvShapes.button).border(TvFocus.buttonBorderWidth, TvColors.textPrimary.copy(alpha = .14f), TvShapes.button).padding(horizontal = TvSpacing.medium, vertical = TvSpacing.xSmall), color = TvColors.textPrimary.copy(alpha = .86f), fontWeight = FontWeight.Medium, maxLines = 1, style = MaterialTheme.typography.bodyMedium.copy(fontSize = 11.sp, lineHeight = 14.sp)) } }
}

/**
 * Each info row has a 132dp label column, so the values line up vertically. The rows appear in the
 * order toUiModel added them.
 */
@Composable
internal fun LiveStreamInfoSection(model: LiveStreamEventUiModel, modifier: Modifier = Modifier) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(TvSpacing.medium)) {
        Text("Live Stream Information", color = TvColors.textPrimary, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.titleMedium.copy(fontSize = 16.sp, lineHeight = 20.sp))
        model.info.forEach { info -> Row(horizontalArrangement = Arrangement.spacedBy(TvSpacing.medium), verticalAlignment = Alignment.Top) { Text(info.label, modifier = Modifier.width(132.dp), color = TvColors.textPrimary.copy(alpha = .58f), style = MaterialTheme.typography.bodySmall.copy(fontSize = 12.sp, lineHeight = 16.sp)); Text(info.value, color = TvColors.textPrimary.copy(alpha = .82f), style = MaterialTheme.typography.bodySmall.copy(fontSize = 12.sp, lineHeight = 16.sp)) } }
    }
}

/**
 * Related events are keyed by id. LazyRow requires unique keys, so the same id appearing twice in
 * the list throws at layout time.
 */
@Composable
internal fun LiveStreamRelatedRail(
    title: String,
    events: List<LiveStreamEventUiModel>,
    onSelected: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.padding(start = TvSpacing.screenHorizontal),
        verticalArrangement = Arrangement.spacedBy(TvSpacing.medium)
    ) {
        Text(
            title,
            color = TvColors.textPrimary,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.titleMedium.copy(fontSize = 16.sp, lineHeight = 20.sp)
        )
        LazyRow(
            contentPadding = PaddingValues(end = TvSpacing.screenHorizontal),
            horizontalArrangement = Arrangement.spacedBy(TvSpacing.medium)
        ) {
            items(
                events,
                key = { it.id })
            { event -> RelatedLiveStreamCard(event, onSelected) }
        }
    }
}

/**
 * Same top navigation and hero height as the loaded page, with a skeleton in place of the hero, so
 * content replaces it without moving the navigation.
 */
@Composable
private fun LiveStreamDetailsLoading(onTopNavigationSelected: (HomeTopNavigationDestination) -> Unit) {
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top) {
        HomeTopNavigation(
            selectedDestination = HomeTopNavigationDestination.LiveTv,
            onDestinationSelected = onTopNavigationSelected,
            modifier = Modifier.fillMaxWidth()
                .padding(horizontal = TvSpacing.screenHorizontal, vertical = TvSpacing.medium)
        )
        HeroSkeleton(height = LiveStreamHeroHeight)
        Spacer(modifier = Modifier.height(TvSpacing.large))
    }
}

/**
 * The main event gets placeholder index 0 and related events get 1 to n in list order. With three
 * related items, they get indexes 1, 2 and 3, so their placeholders differ from the main event's.
 * The copy replaces whatever related list the main event's own mapping produced.
 */
internal fun LiveEventDetailsContent.toUiState(): LiveStreamDetailsUiState.Success {
    val base = event.toUiModel(0).copy(
        related = related.mapIndexed { i, e ->
            e.toUiModel(i + 1)
        }
    )
    return LiveStreamDetailsUiState.Success(base)
}

/**
 * Maps one domain item to the UI model. The index only picks the placeholder image. All other
 * fields come from the item.
 */
internal fun LiveEventItem.toUiModel(index: Int): LiveStreamEventUiModel {
    // Underscores become spaces before uppercasing. For example, "in_progress" becomes "IN
    // PROGRESS".
    val statusLabel = status.replace('_', ' ').uppercase()
    // Builds the metadata line from up to three parts: a non-blank schedule, the first genre and
    // the first language, joined by a padded pipe. For example, schedule "Evening", genres
    // ["Sports", "News"] and no languages give "Evening  |  Sports".
    val metadata = buildList {
        schedule?.takeIf(String::isNotBlank)?.let(::add)
        genres.firstOrNull()?.let(::add)
        languages.firstOrNull()?.let(::add)
    }.joinToString("  |  ")
    // The placeholder cycles through the enum by index modulo its size. With N entries, index N+1
    // wraps to entry 1. Comparing canWatch with true means any value other than true counts as not
    // watchable.
    return LiveStreamEventUiModel(
        id = id,
        title = title,
        synopsis = synopsis,
        status = status,
        statusLabel = statusLabel,
        metadata = metadata,
        schedule = schedule,
        posterUrl = posterUrl,
        backdropUrl = backdropUrl,
        tvBannerUrl = tvBannerUrl,
        placeholder = PlaceholderImage.entries[index % PlaceholderImage.entries.size],
        badges = buildList {
            // "live" must match the whole status, ignoring case. The upcoming check only needs a
            // substring, so "upcoming_event" or "SCHEDULED" gets UPCOMING. A status like
            // "live_upcoming" gets UPCOMING but not LIVE.
            if (status.equals("live", true)) add("LIVE")
            if (status.contains("upcoming", true) || status.contains(
                    "scheduled",
                    true
                )
            ) add("UPCOMING")
            // PREMIUM appears if either purchase flag is set. This uses the same purchase options
            // test that later sets purchaseOptionsAvailable.
            if (requiresPurchase || purchaseOptions.isNotEmpty()) add("PREMIUM")
        },
        canWatch = canWatch == true,
        requiresPurchase = requiresPurchase,
        purchaseOptionsAvailable = purchaseOptions.isNotEmpty(),
        info = buildList {
            // Empty lists join to an empty string, which addIfPresent skips, so a category with no
            // entries gets no row. Non-empty lists are joined with the default ", " separator.
            addIfPresent("Status", statusLabel)
            addIfPresent("Schedule", schedule)
            addIfPresent("Genres", genres.joinToString())
            addIfPresent("Languages", languages.joinToString())
            addIfPresent("Countries", countries.joinToString())
            addIfPresent("Qualities", qualities.joinToString())
            // The viewer count row is added only for a positive count. A null or zero count adds
            // no row.
            viewerCount
                ?.takeIf { it > 0 }
                ?.let {
                    add(LiveStreamInfoUiModel("Viewers", it.toString()))
                }
        }
    )
}

/**
 * Adds a row only when the value has at least one non-whitespace character. A null, empty or
 * whitespace-only value adds nothing.
 */
private fun MutableList<LiveStreamInfoUiModel>.addIfPresent(label: String, value: String?) {
    if (!value.isNullOrBlank()) add(LiveStreamInfoUiModel(label, value))
}
