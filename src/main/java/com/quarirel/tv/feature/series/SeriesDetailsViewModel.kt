/*
 * Loads one series by id through the repository and maps it into a Success state. It publishes
 * each state on a read-only state flow and starts the first load when created. The last success is
 * cached, so a later non-forced load reuses it without a new request. Failures become an Error
 * state, and their exceptions are logged.
 */
package com.quarirel.tv.feature.series

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quarirel.tv.core.logging.TvLog
import com.quarirel.tv.data.repository.SeriesRepository
import com.quarirel.tv.domain.model.SeriesDetailsContent
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

private const val DefaultSeriesDetailsError =
    "Unable to load this series. Please check your connection and try again."
private const val SeriesDetailsLogTag = "SeriesDetails"

class SeriesDetailsViewModel(
    private val seriesId: String,
    private val seriesRepository: SeriesRepository = SeriesRepository(),
) : ViewModel() {
    private val mutableUiState = MutableStateFlow<SeriesDetailsUiState>(SeriesDetailsUiState.Loading)
    val uiState: StateFlow<SeriesDetailsUiState> = mutableUiState.asStateFlow()
    /**
     * Only successes are stored and errors never clear it. So after a failed forced refresh, a
     * plain loadSeries() call still shows the cached series.
     */
    private var cachedSeries: SeriesDetailsUiState.Success? = null

    init {
        loadSeries()
    }

    fun loadSeries(forceRefresh: Boolean = false) {
        if (!forceRefresh) {
            cachedSeries?.let { series ->
                mutableUiState.value = series
                return
            }
        }

        viewModelScope.launch {
            // Set inside the coroutine, so a forced refresh replaces the shown series with Loading
            // until the new result arrives.
            mutableUiState.value = SeriesDetailsUiState.Loading
            try {
                val series: SeriesDetailsContent = seriesRepository.loadSeries(seriesId)
                val success = SeriesDetailsUiMapper.map(series)
                cachedSeries = success
                mutableUiState.value = success
            } catch (exception: CancellationException) {
                // Rethrown ahead of the general catch, so cancelling viewModelScope ends the
                // coroutine instead of showing an error.
                throw exception
            } catch (exception: IOException) {
                TvLog.e(SeriesDetailsLogTag, "Unable to load series details", exception)
                // I/O failures show the exception's own message, or the default text when that
                // message is null.
                mutableUiState.value = SeriesDetailsUiState.Error(
                    exception.message ?: DefaultSeriesDetailsError,
                )
            } catch (exception: Exception) {
                // Failures other than I/O (e.g. while mapping) show the generic message.
                TvLog.e(SeriesDetailsLogTag, "Unable to render series details", exception)
                mutableUiState.value = SeriesDetailsUiState.Error(DefaultSeriesDetailsError)
            }
        }
    }
}
