/*
 * Immutable Moshi model of one Tenor result: an id plus a map from format name to media entry,
 * read from the media_formats key. Equality and hashing use both fields and assume neither is
 * null, which TenorImageJsonAdapter enforces when parsing.
 */
package com.ixtebex.gifs.gifex.source.tenor.model;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import java.util.Map;

@JsonClass(generateAdapter = true)
public final class TenorImage {
    public final String id;
    public final Map<String, TenorMediaModel> imageVariations;

    public TenorImage(@Json(name = "id") String id, @Json(name = "media_formats") Map<String, TenorMediaModel> imageVariations) {
        this.id = id;
        this.imageVariations = imageVariations;
    }

    /**
     * copy builds a fresh instance from its arguments only; the current fields are not used as
     * defaults.
     */
    public final TenorImage copy(@Json(name = "id") String id, @Json(name = "media_formats") Map<String, TenorMediaModel> imageVariations) {
        TenorImage result = new TenorImage(id, imageVariations);
        return result;
    }

    @Override
    public final String toString() {
        return "TenorImage(id=" + this.id + ", imageVariations=" + this.imageVariations + ")";
    }

    @Override
    public final int hashCode() {
        int idHash = this.id.hashCode();
        // Example: hash = 31 * id.hashCode() + imageVariations.hashCode(). A null field would
        // throw here.
        return idHash * 31 + this.imageVariations.hashCode();
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof TenorImage) {
                TenorImage image = (TenorImage) o;
                if (this.id.equals(image.id) && this.imageVariations.equals(image.imageVariations)) {
                    return true;
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }
}
