/*
 * Moshi model of one Tenor response page: a required list of images and a next value that is null
 * when missing.
 */
package com.ixtebex.gifs.gifex.source.tenor.model;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import java.util.List;

@JsonClass(generateAdapter = true)
public final class TenorResponse {
    public final List<TenorImage> results;
    public final String next;

    public TenorResponse(@Json(name = "results") List<TenorImage> results, @Json(name = "next") String next) {
        this.results = results;
        this.next = next;
    }
}
