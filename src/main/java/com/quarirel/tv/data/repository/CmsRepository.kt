/*
 * Fetches CMS navigation and pages through CmsApi and turns loosely shaped JSON into
 * CmsNavigationItem and CmsPage models. Each public call unwraps the payload with requireData.
 * Private helpers then locate the relevant object or array and read fields through stringValue,
 * which tries alternative key names in order. Unexpected shapes give an empty list or an empty
 * object instead of failing.
 */
package com.quarirel.tv.data.repository

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.quarirel.tv.core.network.ApiClient
import com.quarirel.tv.core.network.requireData
import com.quarirel.tv.data.remote.CmsApi
import com.quarirel.tv.domain.model.CmsNavigationItem
import com.quarirel.tv.domain.model.CmsPage

class CmsRepository(
    private val api: CmsApi = ApiClient.create("https://api.streaming.example/").create(CmsApi::class.java)
) {
    suspend fun navigation(): List<CmsNavigationItem> {
        val payload = api.navigation().requireData()
        // Entries without a usable slug are dropped, so the result can be shorter than the array.
        return payload.navigationItems().mapNotNull { it.toCmsNavigationItem() }
    }

    suspend fun page(slug: String): CmsPage {
        val payload = api.page(slug).requireData()
        // The requested slug is the fallback, so a payload without its own slug still keeps the
        // one asked for.
        return payload.pageObject().toCmsPage(slug)
    }
}

private fun JsonElement.navigationItems(): List<JsonObject> {
    // Accepts a bare array, or an object wrapping one under items, pages or navigation, checked in
    // that order. For example, {"items":{}, "pages":[...]} uses pages because items is not an
    // array.
    val array = when {
        isJsonArray -> asJsonArray
        isJsonObject -> {
            val root = asJsonObject
            when {
                root.has("items") && root.get("items").isJsonArray -> root.getAsJsonArray("items")
                root.has("pages") && root.get("pages").isJsonArray -> root.getAsJsonArray("pages")
                root.has("navigation") && root.get("navigation").isJsonArray -> root.getAsJsonArray("navigation")
                else -> return emptyList()
            }
        }
        else -> return emptyList()
    }
    // Non-object entries such as strings or numbers are skipped.
    return array.mapNotNull { element -> element.asJsonObjectOrNull() }
}

private fun JsonElement.pageObject(): JsonObject {
    // Prefers a nested page object, then item, else the root itself. A non-object payload yields
    // an empty object, so toCmsPage falls back to its defaults.
    val root = asJsonObjectOrNull() ?: return JsonObject()
    root.get("page")?.asJsonObjectOrNull()?.let { return it }
    root.get("item")?.asJsonObjectOrNull()?.let { return it }
    return root
}

private fun JsonObject.toCmsNavigationItem(): CmsNavigationItem? {
    val slug = stringValue("slug", "page_slug", "key").orEmpty()
    if (slug.isBlank()) return null
    return CmsNavigationItem(
        slug = slug,
        title = stringValue("title", "label", "name").takeUnless { it.isNullOrBlank() } ?: slug,
        summary = stringValue("summary", "description", "excerpt"),
        icon = stringValue("icon", "icon_name", "tv_icon", "mobile_icon")
    )
}

private fun JsonObject.toCmsPage(fallbackSlug: String): CmsPage {
    return CmsPage(
        slug = stringValue("slug", "page_slug").takeUnless { it.isNullOrBlank() } ?: fallbackSlug,
        title = stringValue("title", "name").takeUnless { it.isNullOrBlank() } ?: "Information",
        contentHtml = stringValue("content", "content_html", "html", "body", "body_html") ?: "",
        heroImageUrl = stringValue("hero_image_url", "image_url", "banner_url", "thumbnail_url"),
        updatedAt = stringValue("updated_at", "last_updated_at", "published_at")
    )
}

private fun JsonElement.asJsonObjectOrNull(): JsonObject? =
    if (isJsonObject) asJsonObject else null

/**
 * Returns the first key whose value exists, is not JSON null and converts with asString. For
 * example, {"slug":{}, "key":"faq"} skips the object, whose asString throws, and returns faq.
 * Blank strings are returned as they are.
 */
private fun JsonObject.stringValue(vararg names: String): String? {
    names.forEach { name ->
        val element = get(name) ?: return@forEach
        if (element.isJsonNull) return@forEach
        runCatching { element.asString }.getOrNull()?.let { return it }
    }
    return null
}
