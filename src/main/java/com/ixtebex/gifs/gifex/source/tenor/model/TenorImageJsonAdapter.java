/*
 * Moshi adapter that reads and writes TenorImage as a JSON object with the keys id and
 * media_formats. Reading walks every name, hands known ones to the string and map adapters, and
 * sends unknown ones to the -1 branch. Both fields are required, so a null value fails as soon as
 * it is read, and an absent key fails after the object ends. Writing emits both keys in a fixed
 * order and rejects a null image.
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

import java.util.Map;

public final class TenorImageJsonAdapter extends q_2 {

    public final q_2<String> nullableStringAdapter;
    public final q_2<Map<String, TenorMediaModel>> imageVariationsAdapter;

    public final w_2.b_2 options;

    @Override
    public final Object a(w_2 reader) {
        reader.n();
        String id = null;
        Map<String, TenorMediaModel> imageVariations = null;

        while (reader.H()) {
            // Case numbers follow the order of names given to options in the constructor: 0 for id
            // and 1 for media_formats.
            switch (reader.v0(this.options)) {
                case -1:
                    reader.y0();
                    reader.C0();
                    break;
                case 0:
                    id = this.nullableStringAdapter.a(reader);
                    if (id == null) {
                        throw d_2.l("id", "id", reader);
                    }
                    break;
                case 1:
                    imageVariations = this.imageVariationsAdapter.a(reader);
                    if (imageVariations == null) {
                        throw d_2.l("imageVariations", "media_formats", reader);
                    }
                    break;
            }
        }

        reader.w();
        // Only keys that never appeared reach these checks, since null values already threw inside
        // the loop.
        if (id == null) {
            throw d_2.f("id", "id", reader);
        } else if (imageVariations == null) {
            throw d_2.f("imageVariations", "media_formats", reader);
        } else {
            return new TenorImage(id, imageVariations);
        }
    }

    @Override
    public final void g(e0_2 writer, Object value) {
        TenorImage image = (TenorImage) value;
        if (image == null) {
            h0_2.e("value_ was null! Wrap in .nullSafe() to write nullable values.");
        } else {
            writer.n();
            writer.H("id");
            this.nullableStringAdapter.g(writer, image.id);
            writer.H("media_formats");
            this.imageVariationsAdapter.g(writer, image.imageVariations);
            writer.w();
        }
    }

    public TenorImageJsonAdapter(j0_2 moshi) {
        super();
        // Changing this name order would shift the switch cases in a, so the two must stay in
        // step.
        this.options = w_2.b_2.a("id", "media_formats");
        Class<String> stringType = String.class;
        a0_2 noAnnotations = a0_2.x;
        this.nullableStringAdapter = moshi.b(stringType, noAnnotations, "id");
        this.imageVariationsAdapter = moshi.b(o0_2.d(Map.class, String.class, TenorMediaModel.class), noAnnotations, "imageVariations");
    }

    @Override
    public final String toString() {
        return e3.a_2.b(32, "GeneratedJsonAdapter(TenorImage)");
    }
}
