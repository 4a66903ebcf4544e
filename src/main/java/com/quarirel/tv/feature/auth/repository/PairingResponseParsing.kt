/*
 * Turns pairing API replies into app models. requirePairingData either unwraps a successful
 * envelope or throws PairingApiException, built from the envelope or the raw error body. The to*
 * converters then read the unwrapped JSON into pair, status and login models. They accept several
 * key spellings and wrapper objects, tried in a fixed order, and throw IOException only when a
 * value they cannot do without is missing. The private JsonObject helpers return null instead of
 * throwing on missing, null or wrongly typed members.
 */
package com.quarirel.tv.feature.auth.repository

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quarirel.tv.data.dto.ApiEnvelope
import com.quarirel.tv.data.dto.LoginResponse
import com.quarirel.tv.data.dto.TokenResponse
import com.quarirel.tv.data.dto.UserResponse
import com.quarirel.tv.feature.auth.model.CreatePairResponse
import com.quarirel.tv.feature.auth.model.PairStatusResponse
import java.io.IOException
import retrofit2.Response

// Falls back to the raw error body when the envelope carries no error details.
internal fun Response<ApiEnvelope<JsonElement>>.requirePairingData(): JsonElement {
    val body = body()
    val data = body?.data
    // All four checks must pass, so a 2xx reply whose envelope has success false or no data still
    // throws.
    if (isSuccessful && body != null && body.success && data != null) {
        return data
    }

    val apiError = body?.error
    // A failed read of the error body yields null instead of escaping, so the fallback chain below
    // still runs.
    val rawErrorBody = runCatching { errorBody()?.string() }.getOrNull()
    val parsedError = rawErrorBody?.let(::parseErrorBody)
    // Precedence: envelope error message, then the raw body's parsed message, then the envelope's
    // own message, then the fixed text.
    val message =
        apiError?.message
            ?: parsedError?.second
            ?: body?.message
            ?: "Unable to complete TV pairing."

    // For a 409 with no parsed envelope and raw body {"error":{"code":"device_limit_reached"}},
    // code becomes device_limit_reached and httpStatus 409, so isDeviceLimit returns true.
    throw PairingApiException(
        code = apiError?.code ?: parsedError?.first,
        message = message,
        httpStatus = code(),
    )
}

private fun parseErrorBody(rawErrorBody: String): Pair<String?, String?>? {
    // Returns a (code, message) pair, or null when the text is not JSON or not an object; the
    // return null inside the inline runCatching leaves the whole function.
    return runCatching {
        val root = JsonParser.parseString(rawErrorBody).asJsonObjectOrNull() ?: return null
        val nested = root.objectOrNull("error")
        val code = nested?.stringOrNull("code") ?: root.stringOrNull("code")
        // A string-valued error member is the last message source, e.g. {"error":"Expired"} gives
        // (null, "Expired").
        val message =
            nested?.stringOrNull("message")
                ?: root.stringOrNull("message")
                ?: root.stringOrNull("error")
        code to message
    }.getOrNull()
}

internal fun JsonElement.toPairStatusResponse(): PairStatusResponse {
    if (isJsonPrimitive) {
        // A bare string reply such as "approved" becomes the status alone, with pairId and
        // expiresAt left at their defaults.
        return PairStatusResponse(status = asString)
    }

    if (!isJsonObject) {
        throw IOException("Unknown pair status response.")
    }

    val json = asJsonObject
    // Only snake_case keys are read here; status is required, the other two may be absent or null.
    return PairStatusResponse(
        pairId = json.get("pair_id")?.takeUnless(JsonElement::isJsonNull)?.asString,
        status = json.get("status")?.takeUnless(JsonElement::isJsonNull)?.asString
            ?: throw IOException("Pair status response missing status."),
        expiresAt = json.get("expires_at")?.takeUnless(JsonElement::isJsonNull)?.asString,
    )
}

internal fun JsonElement.toCreatePairResponse(): CreatePairResponse {
    val root = asJsonObjectOrNull() ?: throw IOException("Pairing response was not an object.")
    // The first wrapper object found wins; with none, fields are read from the root itself.
    val pair =
        root.objectOrNull("pair")
            ?: root.objectOrNull("pairing")
            ?: root.objectOrNull("session")
            ?: root.objectOrNull("device_pairing")
            ?: root.objectOrNull("devicePairing")
            ?: root

    // Each field tries snake_case, then camelCase inside the wrapper, then the same keys on the
    // root; no field is required, so an unmatched one stays null.
    return CreatePairResponse(
        pairId = pair.stringOrNull("pair_id") ?: pair.stringOrNull("pairId")
            ?: root.stringOrNull("pair_id") ?: root.stringOrNull("pairId"),
        pairCode = pair.stringOrNull("pair_code") ?: pair.stringOrNull("pairCode")
            ?: root.stringOrNull("pair_code") ?: root.stringOrNull("pairCode"),
        qrData = pair.stringOrNull("qr_data") ?: pair.stringOrNull("qrData")
            ?: pair.stringOrNull("qr_url") ?: pair.stringOrNull("qrUrl")
            ?: root.stringOrNull("qr_data") ?: root.stringOrNull("qrData")
            ?: root.stringOrNull("qr_url") ?: root.stringOrNull("qrUrl"),
        status = pair.stringOrNull("status") ?: root.stringOrNull("status"),
        platform = pair.stringOrNull("platform") ?: root.stringOrNull("platform"),
        expiresAt = pair.stringOrNull("expires_at") ?: pair.stringOrNull("expiresAt")
            ?: root.stringOrNull("expires_at") ?: root.stringOrNull("expiresAt"),
    )
}

internal fun JsonElement.toLoginResponse(): LoginResponse {
    val root = asJsonObjectOrNull() ?: throw IOException("Pair session response was not an object.")
    // The customer object and its id are required, as are the access token, refresh token and
    // session id; everything else has a fallback or stays null.
    val customer = root.objectOrNull("user") ?: root.objectOrNull("customer")
        ?: throw IOException("Pair session response missing customer.")
    val tokens = root.objectOrNull("tokens")
    // displayName ends at "TV Customer" when none of the four name keys holds a string.
    val user = UserResponse(
        id = customer.stringOrNull("id") ?: throw IOException("Pair session customer missing id."),
        email = customer.stringOrNull("email"),
        displayName = customer.stringOrNull("display_name")
            ?: customer.stringOrNull("displayName")
            ?: customer.stringOrNull("name")
            ?: customer.stringOrNull("full_name")
            ?: "TV Customer",
        status = customer.stringOrNull("status"),
        emailVerified = customer.booleanOrNull("email_verified") ?: customer.booleanOrNull("emailVerified"),
        roleIdentifiers = customer.stringListOrNull("role_identifiers")
            ?: customer.stringListOrNull("assigned_roles"),
    )
    // Token values come from a tokens object first, then from the root.
    val accessToken = tokens?.stringOrNull("access_token") ?: root.stringOrNull("access_token")
        ?: throw IOException("Pair session response missing access token.")
    val refreshToken = tokens?.stringOrNull("refresh_token") ?: root.stringOrNull("refresh_token")
        ?: throw IOException("Pair session response missing refresh token.")
    val sessionId = tokens?.stringOrNull("session_id") ?: root.stringOrNull("session_id")
        ?: root.objectOrNull("session")?.stringOrNull("id")
        ?: root.objectOrNull("session")?.stringOrNull("session_id")
        ?: throw IOException("Pair session response missing session id.")
    // expiresAt falls back to an empty string instead of throwing, unlike the three token values
    // above.
    val expiresAt = tokens?.stringOrNull("expires_at") ?: root.stringOrNull("expires_at")
        ?: root.stringOrNull("access_token_expires_at")
        ?: root.objectOrNull("session")?.stringOrNull("expires_at")
        ?: ""

    return LoginResponse(
        user = user,
        tokens =
            TokenResponse(
                accessToken = accessToken,
                refreshToken = refreshToken,
                sessionId = sessionId,
                expiresAt = expiresAt,
            ),
    )
}

private fun JsonElement.asJsonObjectOrNull(): JsonObject? {
    return takeIf { it.isJsonObject }?.asJsonObject
}

private fun JsonObject.objectOrNull(name: String): JsonObject? {
    return get(name)?.takeIf { it.isJsonObject }?.asJsonObject
}

/**
 * Objects and arrays give null rather than an exception, and runCatching guards the string
 * conversion.
 */
private fun JsonObject.stringOrNull(name: String): String? {
    val element = get(name) ?: return null
    if (element.isJsonNull || !element.isJsonPrimitive) return null
    return runCatching { element.asString }.getOrNull()
}

private fun JsonObject.booleanOrNull(name: String): Boolean? {
    return get(name)?.takeUnless(JsonElement::isJsonNull)?.asBoolean
}

private fun JsonObject.stringListOrNull(name: String): List<String>? {
    // A non-array member gives null, but an empty array gives an empty list, which stops the
    // caller's fallback to assigned_roles; null items are dropped.
    val array = get(name)?.takeIf { it.isJsonArray }?.asJsonArray ?: return null
    return array.mapNotNull { item -> item.takeUnless(JsonElement::isJsonNull)?.asString }
}
