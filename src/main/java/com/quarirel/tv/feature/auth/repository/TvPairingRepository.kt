/*
 * Wraps the pairing HTTP API. Each suspend method sends one request, unwraps the envelope and
 * converts the JSON into an auth model. The pairId in createPair's result is the value that
 * pairStatus and pairSession take.
 */
package com.quarirel.tv.feature.auth.repository

import com.quarirel.tv.core.network.ApiClient
import com.quarirel.tv.core.network.requireData
import com.quarirel.tv.data.dto.LoginResponse
import com.quarirel.tv.data.repository.DeviceMetadata
import com.quarirel.tv.feature.auth.model.CreatePairResponse
import com.quarirel.tv.feature.auth.model.PairStatusResponse
import com.quarirel.tv.feature.auth.network.CreatePairRequest
import com.quarirel.tv.feature.auth.network.PairSessionRequest
import com.quarirel.tv.feature.auth.network.PairingApi

class TvPairingRepository(
    private val pairingApi: PairingApi = ApiClient.create("https://api.tvservice.example/").create(PairingApi::class.java),
) {
    suspend fun createPair(device: DeviceMetadata): CreatePairResponse =
        pairingApi.createPair(
            CreatePairRequest(
                platform = device.platform,
                deviceName = device.deviceName,
                deviceModel = device.deviceModel,
                appVersion = device.appVersion,
            ),
        ).requireData().toCreatePairResponse()

    /**
     * Both a bare status string and a status object are accepted.
     */
    suspend fun pairStatus(pairId: String): PairStatusResponse =
        pairingApi.pairStatus(pairId).requireData().toPairStatusResponse()

    /**
     * Unlike the other two calls, this one unwraps through requirePairingData, so a failure
     * arrives as PairingApiException carrying the server code and HTTP status, which isDeviceLimit
     * can test.
     */
    suspend fun pairSession(
        pairId: String,
        device: DeviceMetadata,
    ): LoginResponse =
        pairingApi.pairSession(
            pairId = pairId,
            request = PairSessionRequest(clientDeviceId = device.clientDeviceId),
        ).requirePairingData().toLoginResponse()
}
