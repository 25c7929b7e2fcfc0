/*
 * Moshi adapter for TenorMediaModel with the keys url and dims. Reading skips unknown names
 * through the -1 branch and requires url. A null url fails as soon as it is read, and a missing
 * url fails after the object ends. dims is left null when it is absent or null. Writing emits url,
 * then dims, and rejects a null model.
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

public final class TenorMediaModelJsonAdapter extends q_2 {

    public final q_2<String> stringAdapter;
    public final q_2<List<Integer>> dimsAdapter;

    public final w_2.b_2 options;

    @Override
    public final Object a(w_2 reader) {
        reader.n();
        String url = null;
        List<Integer> dims = null;

        while (reader.H()) {
            switch (reader.v0(this.options)) {
                case -1:
                    reader.y0();
                    reader.C0();
                    break;
                case 0:
                    url = this.stringAdapter.a(reader);
                    if (url == null) {
                        throw d_2.l("url", "url", reader);
                    }
                    break;
                case 1:
                    dims = this.dimsAdapter.a(reader);
                    // Unlike url, a null dims is accepted and stored as is.
                    break;
            }
        }

        reader.w();
        if (url == null) {
            throw d_2.f("url", "url", reader);
        } else {
            return new TenorMediaModel(url, dims);
        }
    }

    @Override
    public final void g(e0_2 writer, Object value) {
        TenorMediaModel model = (TenorMediaModel) value;
        if (model == null) {
            h0_2.e("value_ was null! Wrap in .nullSafe() to write nullable values.");
        } else {
            writer.n();
            writer.H("url");
            this.stringAdapter.g(writer, model.url);
            writer.H("dims");
            this.dimsAdapter.g(writer, model.dims);
            writer.w();
        }
    }

    public TenorMediaModelJsonAdapter(j0_2 moshi) {
        super();
        // The order here sets the case numbers in a: 0 for url and 1 for dims.
        this.options = w_2.b_2.a("url", "dims");
        Class<String> stringType = String.class;
        a0_2 noAnnotations = a0_2.x;
        this.stringAdapter = moshi.b(stringType, noAnnotations, "url");
        this.dimsAdapter = moshi.b(o0_2.d(List.class, Integer.class), noAnnotations, "dims");
    }

    @Override
    public final String toString() {
        return e3.a_2.b(37, "GeneratedJsonAdapter(TenorMediaModel)");
    }
}
