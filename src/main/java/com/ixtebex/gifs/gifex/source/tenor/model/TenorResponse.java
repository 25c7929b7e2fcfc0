package com.ixtebex.gifs.gifex.source.tenor.model;

import au.p_2;
import au.r_2;

import java.util.List;

/**
 * results is required. next is null when absent or null in JSON.
 */
@r_2(generateAdapter = true)
public final class TenorResponse {
    public final List<TenorImage> results;
    public final String next;

    public TenorResponse(@p_2(name = "results") List<TenorImage> results, @p_2(name = "next") String next) {
        this.results = results;
        this.next = next;
    }
}
