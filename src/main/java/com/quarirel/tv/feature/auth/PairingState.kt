/*
 * Lists the stages a TV pairing attempt can be in; Idle is the starting value in TvLoginUiState.
 */
package com.quarirel.tv.feature.auth

enum class PairingState {
    Idle,
    GeneratingPair,
    WaitingForAuthorization,
    Authorized,
    DeviceLimitReached,
    Expired,
    Failed,
}
