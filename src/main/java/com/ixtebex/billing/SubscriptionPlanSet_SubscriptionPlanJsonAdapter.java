/*
 * Converts one subscription plan between JSON and its five fields. fromJson gathers the four
 * required strings into an array indexed like options and keeps savings separate. It checks for
 * missing fields only after the object closes. toJson writes all five names in that same order.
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

/**
 * Reads and writes {"product_id", "price_text", "price_text_strictly_monthly", "option_name",
 * "savings"}. The first four are required and may not be null; savings may be absent or null.
 */
public final class SubscriptionPlanSet_SubscriptionPlanJsonAdapter
    extends JsonAdapter<SubscriptionPlanSet.SubscriptionPlan> {
  public final JsonReader.Options options;
  public final JsonAdapter<String> stringAdapter;
  public final JsonAdapter<String> nullableStringAdapter;

  public SubscriptionPlanSet_SubscriptionPlanJsonAdapter(Moshi moshi) {
    // The index order must match the cases in fromJson.
    this.options =
        JsonReader.Options.of(
            "product_id", "price_text", "price_text_strictly_monthly", "option_name", "savings");
    // Both fields hold String adapters; the null rules come from the checks in fromJson.
    this.stringAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "productId");
    this.nullableStringAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "savings");
  }

  @Override
  public final void toJson(JsonWriter writer, SubscriptionPlanSet.SubscriptionPlan value)
      throws IOException {
    if (value == null) {
      Checks.fail("value_ was null! Wrap in .nullSafe() to write nullable values.");
      return;
    }
    writer.beginObject();
    writer.name("product_id");
    this.stringAdapter.toJson(writer, value.getProductId());
    writer.name("price_text");
    this.stringAdapter.toJson(writer, value.getPriceText());
    writer.name("price_text_strictly_monthly");
    this.stringAdapter.toJson(writer, value.getPriceTextStrictlyMonthly());
    writer.name("option_name");
    this.stringAdapter.toJson(writer, value.getOptionName());
    writer.name("savings");
    this.nullableStringAdapter.toJson(writer, value.getSavings());
    writer.endObject();
  }

  @Override
  public final SubscriptionPlanSet.SubscriptionPlan fromJson(JsonReader reader) throws IOException {
    // names gives each field's property name and jsonNames its key, both used in error messages;
    // they are indexed like values and like options 0 to 3.
    String[] names = {"productId", "priceText", "priceTextStrictlyMonthly", "optionName"};
    String[] jsonNames = {"product_id", "price_text", "price_text_strictly_monthly", "option_name"};
    String[] values = new String[4];
    String savings = null;
    reader.beginObject();
    // If a key repeats, the last value wins; unknown keys are skipped.
    while (reader.hasNext()) {
      int index = reader.selectName(this.options);
      // -1 means a key outside options; both its name and its value are skipped, so the reader
      // stays in step.
      if (index == -1) {
        reader.skipName();
        reader.skipValue();
      } else if (index == 4) {
        // A missing savings and a null savings both leave the value null.
        savings = this.nullableStringAdapter.fromJson(reader);
      } else {
        values[index] = this.stringAdapter.fromJson(reader);
        // A JSON null comes back as null here and fails at once; for example, "price_text": null
        // reports priceText and price_text.
        if (values[index] == null) {
          throw Util.unexpectedNull(names[index], jsonNames[index], reader);
        }
      }
    }
    reader.endObject();
    // Runs after endObject, so an absent key fails only once the whole object has been read; for
    // example, an object lacking option_name fails for optionName.
    for (int i = 0; i < values.length; i++) {
      if (values[i] == null) {
        throw Util.missingProperty(names[i], jsonNames[i], reader);
      }
    }
    // The arguments follow the options indices: product id, price text, strictly monthly text and
    // option name, then savings.
    return new SubscriptionPlanSet.SubscriptionPlan(values[0], values[1], values[2], values[3], savings);
  }

  @Override
  public final String toString() {
    return "GeneratedJsonAdapter(SubscriptionPlanSet.SubscriptionPlan)";
  }
}
