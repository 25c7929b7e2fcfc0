/*
 * Moshi adapter for TenorResponse with the keys results and next. Reading skips unknown names and
 * requires results. A null list fails as soon as it is read, and a missing key fails after the
 * object ends. next may be absent or null. Writing emits results, then next, and rejects a null
 * response.
 */
package com.ixtebex.gifs.gifex.source.tenor.model;

import au.e0_2;
import au.h0_2;
import au.j0_2;
import au.o0_2;
import au.q_2;
import au.w_2;

import bu.d_2;

import iu.a0_2;

import java.util.List;

public final class TenorResponseJsonAdapter extends q_2 {

    public final q_2<List<TenorImage>> resultsAdapter;
    public final q_2<String> nullableStringAdapter;

    public final w_2.b_2 options;

    @Override
    public final Object a(w_2 reader) {
        reader.n();
        List<TenorImage> results = null;

        String next = null;
        while (reader.H()) {
            switch (reader.v0(this.options)) {
                case -1:
                    reader.y0();
                    reader.C0();
                    break;
                case 0:
                    results = this.resultsAdapter.a(reader);
                    if (results == null) {
                        throw d_2.l("results", "results", reader);
                    }
                    break;
                case 1:
                    // A null or missing next leaves the field null rather than failing, unlike
                    // results.
                    next = this.nullableStringAdapter.a(reader);
                    break;
            }
        }

        reader.w();
        if (results == null) {
            throw d_2.f("results", "results", reader);
        } else {
            // Example: an object with results set to an empty array and no next key yields a
            // response with an empty list and a null next.
            return new TenorResponse(results, next);
        }
    }

    @Override
    public final void g(e0_2 writer, Object value) {
        TenorResponse response = (TenorResponse) value;
        if (response == null) {
            h0_2.e("value_ was null! Wrap in .nullSafe() to write nullable values.");
        } else {
            writer.n();
            writer.H("results");
            this.resultsAdapter.g(writer, response.results);
            writer.H("next");
            this.nullableStringAdapter.g(writer, response.next);
            writer.w();
        }
    }

    public TenorResponseJsonAdapter(j0_2 moshi) {
        super();
        // The name order sets the case numbers in a: 0 for results and 1 for next.
        this.options = w_2.b_2.a("results", "next");
        d_2.b_2 resultsType = o0_2.d(List.class, TenorImage.class);
        a0_2 noAnnotations = a0_2.x;
        this.resultsAdapter = moshi.b(resultsType, noAnnotations, "results");
        this.nullableStringAdapter = moshi.b(String.class, noAnnotations, "next");
    }

    @Override
    public final String toString() {
        return e3.a_2.b(35, "GeneratedJsonAdapter(TenorResponse)");
    }
}
