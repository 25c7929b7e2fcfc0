/*
 * Reads and writes a SubscriptionPlanSet as a JSON object with yearly and monthly keys, delegating
 * both plans to one shared Moshi adapter for SubscriptionPlan. Both keys are required, and
 * building the result through the SubscriptionPlanSet constructor links each parsed plan back to
 * its set and marks its period.
 */
package com.ixtebex.billing;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import java.io.IOException;

import kotlin.collections.EmptySet;

import checks.Checks;

public final class SubscriptionPlanSetJsonAdapter extends JsonAdapter<SubscriptionPlanSet> {
  public final JsonReader.Options options;
  public final JsonAdapter<SubscriptionPlanSet.SubscriptionPlan> subscriptionPlanAdapter;

  public SubscriptionPlanSetJsonAdapter(Moshi moshi) {
    // Index 0 is yearly and 1 is monthly, matching the case labels in fromJson.
    this.options = JsonReader.Options.of("yearly", "monthly");
    this.subscriptionPlanAdapter = moshi.adapter(SubscriptionPlanSet.SubscriptionPlan.class, EmptySet.INSTANCE, "yearlyPlan");
  }

  @Override
  public final void toJson(JsonWriter writer, SubscriptionPlanSet value) throws IOException {
    if (value == null) {
      Checks.fail("value_ was null! Wrap in .nullSafe() to write nullable values.");
      return;
    }
    writer.beginObject();
    writer.name("yearly");
    // Yearly is written before monthly, though fromJson accepts the keys in any order.
    this.subscriptionPlanAdapter.toJson(writer, value.getYearlyPlan());

    writer.name("monthly");
    this.subscriptionPlanAdapter.toJson(writer, value.getMonthlyPlan());

    writer.endObject();
  }

  @Override
  public final SubscriptionPlanSet fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    SubscriptionPlanSet.SubscriptionPlan yearlyPlan = null;
    SubscriptionPlanSet.SubscriptionPlan monthlyPlan = null;
    while (reader.hasNext()) {
      switch (reader.selectName(this.options)) {
        case 0:
          yearlyPlan = this.subscriptionPlanAdapter.fromJson(reader);
          // An explicit null plan fails at once, while an absent one is caught after endObject by
          // missingProperty; a repeated key keeps its last value.
          if (yearlyPlan == null) {
            throw Util.unexpectedNull("yearlyPlan", "yearly", reader);
          }
          break;
        case 1:
          monthlyPlan = this.subscriptionPlanAdapter.fromJson(reader);
          if (monthlyPlan == null) {
            throw Util.unexpectedNull("monthlyPlan", "monthly", reader);
          }
          break;
        case -1:
          // Unknown name, skip.
          reader.skipName();
          // Skipping both the unknown name and its value keeps the reader on the next key.
          reader.skipValue();
          break;
      }
    }
    reader.endObject();
    if (yearlyPlan == null) {
      throw Util.missingProperty("yearlyPlan", "yearly", reader);
    }
    if (monthlyPlan == null) {
      throw Util.missingProperty("monthlyPlan", "monthly", reader);
    }

    // Both plans are non-null here, as the SubscriptionPlanSet constructor writes to each of them.
    return new SubscriptionPlanSet(yearlyPlan, monthlyPlan);
  }

  @Override
  public final String toString() {
    return "GeneratedJsonAdapter(SubscriptionPlanSet)";
  }
}
