/*
 * Converts RuleCondValue to and from JSON objects with the short keys "c", "v" and "d", which map
 * to condition, value and useAppDefault. Writing emits all three keys in fixed order. Reading
 * accepts any order, skips unknown keys, and records in a bit mask whether the defaulted fields
 * value and useAppDefault were seen. When both were seen it calls the three-argument constructor
 * directly. Otherwise it passes the mask to a longer constructor that is found by reflection once
 * and cached in a volatile field.
 */
package com.ixtebex.remoteconfig;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import cu.c0_2;

import java.io.IOException;
import java.lang.reflect.Constructor;

/** @noinspection ALL*/
public final class RuleCondValueJsonAdapter extends JsonAdapter {
  public final JsonReader.Options options;

  /**
   * conditionAdapter and valueAdapter are both String adapters, requested separately under the
   * names "condition" and "value".
   */
  public final JsonAdapter<String> conditionAdapter;

  public final JsonAdapter<String> valueAdapter;

  public final JsonAdapter<Boolean> booleanAdapter;

  public volatile Constructor<RuleCondValue> cachedConstructor;

  public RuleCondValueJsonAdapter(Moshi moshi) {
    this.options = JsonReader.Options.of("c", "v", "d");
    this.conditionAdapter = moshi.adapter(String.class, c0_2.x, "condition");
    this.valueAdapter = moshi.adapter(String.class, c0_2.x, "value");
    this.booleanAdapter = moshi.adapter(boolean.class, c0_2.x, "useAppDefault");
  }

  @Override
  public final void toJson(JsonWriter writer, Object value) throws IOException {
    RuleCondValue condValue = (RuleCondValue) value;
    // A null value writes nothing: the message goes to sc.q_2.c and, if that call returns, no JSON
    // is emitted.
    if (condValue == null) {
      sc.q_2.c("value_ was null! Wrap in .nullSafe() to write nullable values.");
      return;
    }
    writer.beginObject();
    writer.name("c");
    conditionAdapter.toJson(writer, condValue.condition);
    writer.name("v");
    valueAdapter.toJson(writer, condValue.value);
    writer.name("d");
    booleanAdapter.toJson(writer, condValue.useAppDefault);
    writer.endObject();
  }

  @Override
  public final Object fromJson(JsonReader reader) {
    try {
      reader.beginObject();
      String condition = null;
      String value = null;
      // false is only a placeholder here; whether "d" was read is decided by the mask, not by this
      // value.
      Boolean useAppDefault = false;
      // Each bit still set marks a defaulted property that was not read.
      int mask = -1;
      while(reader.hasNext()) {
        switch (reader.selectName(options)) {
          case 0:
            condition = conditionAdapter.fromJson(reader);
            // condition must be present and non-null: an explicit null fails here, and an absent
            // "c" fails after the loop.
            if (condition == null) {
              throw Util.unexpectedNull("condition", "c", reader);
            }
            break;
          case 1:
            value = valueAdapter.fromJson(reader);
            // value may be null; clearing bit 0x02 records only that the key was present.
            mask &= ~0x02;
            break;
          case 2:
            useAppDefault = booleanAdapter.fromJson(reader);
            if (useAppDefault == null) {
              throw Util.unexpectedNull("useAppDefault", "d", reader);
            }
            mask &= ~0x04;
            break;
          default:
            reader.skipName();
            reader.skipValue();
            break;
        }
      }
      reader.endObject();
      // All defaulted properties were present, so the plain constructor fits.
      if (mask == -7) {
        if (condition == null)
          throw Util.missingProperty("condition", "c", reader);
        return new RuleCondValue(condition, value, useAppDefault);
      }
      Constructor<RuleCondValue> localConstructor = this.cachedConstructor;
      if (localConstructor == null) {
        // The parameter types are the three fields followed by the int mask and the marker type;
        // null is passed for the marker when it is invoked.
        localConstructor = this.cachedConstructor = RuleCondValue.class.getDeclaredConstructor(String.class, String.class, boolean.class, int.class, Util.DEFAULT_CONSTRUCTOR_MARKER);
      }
      if (condition == null) {
        throw Util.missingProperty("condition", "c", reader);
      }
      // Example: {"c":"x"} leaves the mask at -1 with bits 0x02 and 0x04 set, so both value and
      // useAppDefault are flagged as not read.
      RuleCondValue newInstance = localConstructor.newInstance(condition, value, useAppDefault, mask, null);
      return newInstance;
    } catch (Throwable thrown) {
      // Reader and reflection exceptions are rethrown unchanged.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public final String toString() {
    return "GeneratedJsonAdapter(RuleCondValue)";
  }

  // Rethrows any throwable, checked ones included, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The erased cast cannot fail at runtime; the RuntimeException return type only lets callers
    // write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
