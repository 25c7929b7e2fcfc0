/*
 * Holds parsed remote configuration as two insertion-ordered maps keyed by string: one holds
 * condition lists and the other holds rule parameters. A static initializer builds the shared
 * ADAPTER. It starts from Shared.factory's builder and adds one factory, d0_2 wrapping a
 * ClipActionsBinding over that same factory, so the whole structure is read through one adapter.
 */
package com.ixtebex.remoteconfig;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonClass;
import com.squareup.moshi.Moshi;

import common.Shared;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rules.ClipActionsBinding;
import rules.Condition;

import ut.d0_2;

@JsonClass(
    generateAdapter = true
)
public final class RemoteConfigData {
    public static final JsonAdapter<RemoteConfigData> ADAPTER;
    public final LinkedHashMap<String, List<Condition>> conditions;
    public final LinkedHashMap<String, RuleParam> params;

    static {
        Moshi factory = Shared.factory;
        Moshi.Builder builder = factory.newBuilder();
        ClipActionsBinding binder = new ClipActionsBinding(factory);
        ArrayList builtInFactories = Moshi.BUILT_IN_FACTORIES;
        Moshi.Builder builderAdd = builder.add(new d0_2(binder));
        // The adapter is resolved once at class load and every user of ADAPTER shares it.
        ADAPTER = (new Moshi(builderAdd)).adapter(RemoteConfigData.class);
    }

    public RemoteConfigData(@Json(name = "conditions") LinkedHashMap<String, List<Condition>> conditions, @Json(name = "params") LinkedHashMap<String, RuleParam> params) {
        // getClass() throws NullPointerException on a null argument, so null maps are rejected
        // before any field is set.
        conditions.getClass();
        params.getClass();
        this.conditions = conditions;
        this.params = params;
    }

    /**
     * Builds only from the arguments; this instance's own maps are not carried over.
     */
    public final RemoteConfigData copy(@Json(name = "conditions") LinkedHashMap<String, List<Condition>> conditions, @Json(name = "params") LinkedHashMap<String, RuleParam> params) {
        conditions.getClass();
        params.getClass();
        return new RemoteConfigData(conditions, params);
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RemoteConfigData)) {
            return false;
        }
        RemoteConfigData other = (RemoteConfigData) o;
        // Map equality ignores insertion order, so two configs holding the same entries in a
        // different order are equal.
        return this.conditions.equals(other.conditions) && this.params.equals(other.params);
    }

    public final int hashCode() {
        // Computes 31 × conditions hash + params hash, which depends only on the two maps and so
        // stays consistent with equals.
        return this.params.hashCode() + (this.conditions.hashCode() * 31);
    }

    public final String toString() {
        return "RemoteConfigData(conditions=" + this.conditions + ", params=" + this.params + ")";
    }
}
