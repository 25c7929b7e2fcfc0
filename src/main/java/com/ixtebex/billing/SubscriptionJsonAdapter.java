/*
 * Converts a Subscription to and from a JSON object with eight snake_case keys through Moshi. The
 * constructor obtains one adapter per value type and a JsonReader.Options table of key names.
 * toJson writes every key in a fixed order. fromJson matches each incoming key against the table,
 * reads its value with the adapter for its type, then checks that the five required values were
 * present before calling the Subscription constructor.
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

public final class SubscriptionJsonAdapter extends JsonAdapter<Subscription> {
  /**
   * Shared by sku_id and token, just as booleanAdapter is shared by the three required flags and
   * nullableBooleanAdapter by the two optional ones.
   */
  public final JsonAdapter<String> stringAdapter;
  public final JsonAdapter<Boolean> booleanAdapter;
  public final JsonReader.Options options;
  public final JsonAdapter<Boolean> nullableBooleanAdapter;
  public final JsonAdapter<Long> nullableLongAdapter;

  public SubscriptionJsonAdapter(Moshi moshi) {
    this.stringAdapter = moshi.adapter(String.class, EmptySet.INSTANCE, "productId");
    this.booleanAdapter = moshi.adapter(Boolean.TYPE, EmptySet.INSTANCE, "isExpiringInApp");
    // The order of these names fixes the index selectName returns, so the case labels in fromJson
    // must follow it: sku_id is 0 and is_expiring_in_server is 7.
    this.options = JsonReader.Options.of("sku_id", "token", "is_expiring_in_app", "is_acknowledged_in_app", "has_synced_with_server", "is_validated_in_server", "next_billing_date", "is_expiring_in_server");
    this.nullableBooleanAdapter = moshi.adapter(Boolean.class, EmptySet.INSTANCE, "hasSyncedWithServer");
    this.nullableLongAdapter = moshi.adapter(Long.class, EmptySet.INSTANCE, "nextBillingDate");
  }

  @Override
  public final void toJson(JsonWriter writer, Subscription value) throws IOException {
    // A null Subscription is reported through Checks.fail instead of being written; JSON null
    // needs a nullSafe wrapper around this adapter.
    if (value == null) {
      Checks.fail("value_ was null! Wrap in .nullSafe() to write nullable values.");
      return;
    }
    writer.beginObject();
    writer.name("sku_id");
    this.stringAdapter.toJson(writer, value.getProductId());

    writer.name("token");
    this.stringAdapter.toJson(writer, value.getToken());

    writer.name("is_expiring_in_app");
    this.booleanAdapter.toJson(writer, value.isExpiringInApp());

    writer.name("is_acknowledged_in_app");
    this.booleanAdapter.toJson(writer, value.isAcknowledgedInApp());

    // has_synced_with_server, next_billing_date and is_expiring_in_server may hold null; whether
    // their keys are then written depends on the writer's serializeNulls setting.
    writer.name("has_synced_with_server");
    this.nullableBooleanAdapter.toJson(writer, value.getHasSyncedWithServer());

    writer.name("is_validated_in_server");
    this.booleanAdapter.toJson(writer, value.isValidatedInServer());

    writer.name("next_billing_date");
    this.nullableLongAdapter.toJson(writer, value.getNextBillingDate());

    writer.name("is_expiring_in_server");
    this.nullableBooleanAdapter.toJson(writer, value.isExpiringInServer());

    writer.endObject();
  }

  @Override
  public final Subscription fromJson(JsonReader reader) throws IOException {
    reader.beginObject();
    String productId = null;
    String token = null;
    Boolean isExpiringInApp = null;
    Boolean isAcknowledgedInApp = null;
    Boolean hasSyncedWithServer = null;
    Boolean isValidatedInServer = null;
    Long nextBillingDate = null;
    Boolean isExpiringInServer = null;
    // A repeated key overwrites the earlier value, so its last occurrence wins.
    while (reader.hasNext()) {
      switch (reader.selectName(this.options)) {
        case 0:
          productId = this.stringAdapter.fromJson(reader);
          // An explicit JSON null for a required key fails at once with unexpectedNull, naming
          // both the Java property and the JSON key.
          if (productId == null) {
            throw Util.unexpectedNull("productId", "sku_id", reader);
          }
          break;
        case 1:
          token = this.stringAdapter.fromJson(reader);
          if (token == null) {
            throw Util.unexpectedNull("token", "token", reader);
          }
          break;
        case 2:
          isExpiringInApp = this.booleanAdapter.fromJson(reader);
          if (isExpiringInApp == null) {
            throw Util.unexpectedNull("isExpiringInApp", "is_expiring_in_app", reader);
          }
          break;
        case 3:
          isAcknowledgedInApp = this.booleanAdapter.fromJson(reader);
          if (isAcknowledgedInApp == null) {
            throw Util.unexpectedNull("isAcknowledgedInApp", "is_acknowledged_in_app", reader);
          }
          break;
        case 4:
          // Optional values are kept as read, null included, and stay null if the key never
          // appears.
          hasSyncedWithServer = this.nullableBooleanAdapter.fromJson(reader);
          break;
        case 5:
          isValidatedInServer = this.booleanAdapter.fromJson(reader);
          if (isValidatedInServer == null) {
            throw Util.unexpectedNull("isValidatedInServer", "is_validated_in_server", reader);
          }
          break;
        case 6:
          nextBillingDate = this.nullableLongAdapter.fromJson(reader);
          break;
        case 7:
          isExpiringInServer = this.nullableBooleanAdapter.fromJson(reader);
          break;
        // -1 means the name matched no option; skipping both name and value keeps the reader on
        // the next key.
        case -1:
          // Unknown name, skip.
          reader.skipName();
          reader.skipValue();
          break;
      }
    }
    reader.endObject();
    // Required keys missing altogether are caught only after the whole object is consumed; an
    // object with just sku_id and token fails here on is_expiring_in_app.
    if (productId == null) {
      throw Util.missingProperty("productId", "sku_id", reader);
    }
    if (token == null) {
      throw Util.missingProperty("token", "token", reader);
    }
    if (isExpiringInApp == null) {
      throw Util.missingProperty("isExpiringInApp", "is_expiring_in_app", reader);
    }
    if (isAcknowledgedInApp == null) {
      throw Util.missingProperty("isAcknowledgedInApp", "is_acknowledged_in_app", reader);
    }
    if (isValidatedInServer == null) {
      throw Util.missingProperty("isValidatedInServer", "is_validated_in_server", reader);
    }

    return new Subscription(productId, token, isExpiringInApp, isAcknowledgedInApp, hasSyncedWithServer, isValidatedInServer, nextBillingDate, isExpiringInServer);
  }

  @Override
  public final String toString() {
    return "GeneratedJsonAdapter(Subscription)";
  }
}
