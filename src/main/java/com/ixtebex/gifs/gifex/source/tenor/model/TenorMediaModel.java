/*
 * Immutable Moshi model of one media format entry, holding a required url and an optional dims
 * list. Hashing and equality treat a null dims list as a valid value.
 */
package com.ixtebex.gifs.gifex.source.tenor.model;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(generateAdapter = true)
public final class TenorMediaModel {
    public final String url;
    public final List<Integer> dims;

    public TenorMediaModel(@Json(name = "url") String url, @Json(name = "dims") List<Integer> dims) {
        this.url = url;
        this.dims = dims;
    }

    public final TenorMediaModel copy(@Json(name = "url") String url, @Json(name = "dims") List<Integer> dims) {
        TenorMediaModel result = new TenorMediaModel(url, dims);
        return result;
    }

    @Override
    public final String toString() {
        return "TenorMediaModel(url=" + this.url + ", dims=" + this.dims + ")";
    }

    @Override
    public final int hashCode() {
        int urlHash = this.url.hashCode();
        // A null dims adds 0, so two models with the same url and no dims hash alike.
        return urlHash * 31 + (this.dims == null ? 0 : this.dims.hashCode());
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof TenorMediaModel) {
                TenorMediaModel model = (TenorMediaModel) o;
                // areEqual is null-safe, so two null dims count as equal, while one null and one
                // list do not.
                if (this.url.equals(model.url) && Intrinsics.areEqual(this.dims, model.dims)) {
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
