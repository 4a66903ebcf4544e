/*
 * Loads one movie's details through the repository, maps them to a UI state and publishes them on
 * a state flow, keeping the last successful result as a cache. loadMovie shows Loading, then
 * Success or Error. After a mobile purchase, polling refreshes quietly every five seconds for up
 * to ten minutes and ends early once the primary call to action allows playback. Polling runs as
 * one job, which stop or onCleared cancels.
 */
package com.quarirel.tv.feature.movie

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quarirel.tv.data.repository.MovieRepository
import com.quarirel.tv.feature.commercial.CommercialCtaAction
import com.quarirel.tv.feature.commercial.CommercialCtaResolver
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MovieDetailsViewModel(
    private val movieId: String,
    private val movieRepository: MovieRepository = MovieRepository(),
) : ViewModel() {
    /**
     * Starts as Loading, so collectors show a loading state until the first load from init
     * completes.
     */
    private val mutableUiState = MutableStateFlow<MovieDetailsUiState>(MovieDetailsUiState.Loading)
    /**
     * Lets a non-forced load skip the request, and lets a failed silent refresh fall back to the
     * last good movie.
     */
    private var cachedMovie: MovieDetailsUiState.Success? = null
    private var mobilePurchasePollingJob: Job? = null

    val uiState: StateFlow<MovieDetailsUiState> = mutableUiState.asStateFlow()

    init {
        loadMovie()
    }

    fun loadMovie(forceRefresh: Boolean = false) {
        // Without forceRefresh, a cached movie is republished and no request is made; with it, the
        // screen returns to Loading even if a movie is already shown.
        if (!forceRefresh) {
            cachedMovie?.let { movie ->
                mutableUiState.value = movie
                return
            }
        }

        viewModelScope.launch {
            try {
                mutableUiState.value = MovieDetailsUiState.Loading
                val movie = movieRepository.loadMovie(movieId = movieId).let(MovieDetailsUiMapper::map)
                cachedMovie = movie
                mutableUiState.value = movie
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (error: IOException) {
                mutableUiState.value = MovieDetailsUiState.Error(
                    message = error.message ?: DefaultMovieDetailsError,
                )
            } catch (_: Exception) {
                mutableUiState.value = MovieDetailsUiState.Error(DefaultMovieDetailsError)
            }
        }
    }

    fun startMobilePurchasePolling() {
        // A call while a poll is running is ignored, so only one loop exists at a time.
        if (mobilePurchasePollingJob?.isActive == true) return

        mobilePurchasePollingJob = viewModelScope.launch {
            val pollingStartedAt = System.currentTimeMillis()
            // Each pass waits before refreshing, so the first refresh comes after five seconds;
            // 600000 / 5000 allows at most about 120 refreshes.
            while (System.currentTimeMillis() - pollingStartedAt < MobilePurchasePollingMaxDurationMillis) {
                delay(MobilePurchasePollingIntervalMillis)
                val latestMovie = refreshMovieSilently()
                if (latestMovie != null && primaryCtaIsPlaybackReady(latestMovie.movie)) {
                    break
                }
            }
            // Clears the reference so that a later start call can launch a new loop.
            stopMobilePurchasePolling()
        }
    }

    fun stopMobilePurchasePolling() {
        mobilePurchasePollingJob?.cancel()
        mobilePurchasePollingJob = null
    }

    /**
     * Never emits Loading or Error, so a failure leaves the screen unchanged; returns the cache
     * instead, which may be null.
     */
    private suspend fun refreshMovieSilently(): MovieDetailsUiState.Success? =
        try {
            val movie = movieRepository.loadMovie(movieId = movieId).let(MovieDetailsUiMapper::map)
            cachedMovie = movie
            mutableUiState.value = movie
            movie
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (_: Exception) {
            cachedMovie
        }

    /**
     * Ready means the resolver picks start or resume playback as the primary action.
     */
    private fun primaryCtaIsPlaybackReady(movie: MovieDetailsUiModel): Boolean {
        val primaryCta = CommercialCtaResolver.resolveMovie(
            customerAction = movie.customerAction,
            commercialOptions = movie.commercialOptions,
        )

        return primaryCta.action == CommercialCtaAction.StartPlayback ||
            primaryCta.action == CommercialCtaAction.ResumePlayback
    }

    override fun onCleared() {
        stopMobilePurchasePolling()
        super.onCleared()
    }
}

private const val DefaultMovieDetailsError = "Unable to load this movie. Please check your connection and try again."

private const val MobilePurchasePollingIntervalMillis = 5_000L

private const val MobilePurchasePollingMaxDurationMillis = 10 * 60 * 1_000L
