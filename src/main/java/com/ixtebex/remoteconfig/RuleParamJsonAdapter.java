/*
 * Converts RuleParam to and from JSON objects keyed "t", "def" and "cv", which hold a
 * ClipScrollCallback type, a default string and a list of RuleCondValue entries. The list adapter
 * is requested from the Moshi instance, so nested conditional values are read and written through
 * whatever adapter it supplies for that list type. fromJson uses a mask to track whether the
 * defaulted keys "def" and "cv" were read. When both were read it uses the plain constructor;
 * otherwise it uses a longer constructor found by reflection and cached in a volatile field. "t"
 * is the only key that must be present.
 */
package com.ixtebex.remoteconfig;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.squareup.moshi.internal.Util;

import cu.c0_2;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Objects;

import rules.ClipScrollCallback;

/** @noinspection ALL*/
public final class RuleParamJsonAdapter extends JsonAdapter {
  public final JsonReader.Options options;

  /**
   * Reads and writes the "t" value; how a ClipScrollCallback is encoded is left to the adapter
   * that Moshi supplies.
   */
  public final JsonAdapter<ClipScrollCallback> typeAdapter;

  public final JsonAdapter<String> defaultAdapter;

  public final JsonAdapter<List<RuleCondValue>> conditionalValuesAdapter;

  public volatile Constructor<RuleParam> cachedConstructor;

  public RuleParamJsonAdapter(Moshi moshi) {
    this.options = JsonReader.Options.of("t", "def", "cv");
    this.typeAdapter = moshi.adapter(ClipScrollCallback.class, c0_2.x, "type");
    this.defaultAdapter = moshi.adapter(String.class, c0_2.x, "default");
    // Types.newParameterizedType builds the List<RuleCondValue> type at runtime, because a class
    // literal cannot carry the element type.
    this.conditionalValuesAdapter = moshi.adapter(Types.newParameterizedType(List.class, RuleCondValue.class), c0_2.x, "conditionalValues");
  }

  @Override
  public final void toJson(JsonWriter writer, Object value) throws IOException {
    RuleParam param = (RuleParam) value;
    // A null value writes nothing: the message goes to sc.q_2.c and, if that call returns, no JSON
    // is emitted.
    if (param == null) {
      sc.q_2.c("value_ was null! Wrap in .nullSafe() to write nullable values.");
      return;
    }
    writer.beginObject();
    writer.name("t");
    typeAdapter.toJson(writer, param.type);
    writer.name("def");
    defaultAdapter.toJson(writer, param.defaultValue);
    writer.name("cv");
    conditionalValuesAdapter.toJson(writer, param.conditionalValues);
    writer.endObject();
  }

  @Override
  public final Object fromJson(JsonReader reader) {
    try {
      reader.beginObject();
      ClipScrollCallback type = null;
      String defaultValue = null;
      // Stays null when "cv" is absent; only an explicit null is rejected in the loop.
      List<RuleCondValue> conditionalValues = null;
      // Each bit still set marks a defaulted property that was not read.
      int mask = -1;
      while(reader.hasNext()) {
        switch (reader.selectName(options)) {
          case 0:
            type = typeAdapter.fromJson(reader);
            if (type == null) {
              throw Util.unexpectedNull("type", "t", reader);
            }
            break;
          case 1:
            defaultValue = defaultAdapter.fromJson(reader);
            // defaultValue accepts null; bit 0x02 marks only that the key was present.
            mask &= ~0x02;
            break;
          case 2:
            conditionalValues = conditionalValuesAdapter.fromJson(reader);
            if (conditionalValues == null) {
              throw Util.unexpectedNull("conditionalValues", "cv", reader);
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
        if (type == null)
          throw Util.missingProperty("type", "t", reader);
        // Bit 0x04 is cleared only after a non-null list was stored, so requireNonNull cannot fail
        // on this path.
        List<RuleCondValue> nonnull = Objects.requireNonNull(conditionalValues);
        return new RuleParam(type, defaultValue, nonnull);
      }
      Constructor<RuleParam> localConstructor = this.cachedConstructor;
      if (localConstructor == null) {
        localConstructor = this.cachedConstructor = RuleParam.class.getDeclaredConstructor(ClipScrollCallback.class, String.class, List.class, int.class, Util.DEFAULT_CONSTRUCTOR_MARKER);
      }
      // type is checked after the lookup, so the constructor is cached even when this read then
      // fails.
      if (type == null) {
        throw Util.missingProperty("type", "t", reader);
      }
      // Example: {"t":…,"def":"a"} gives mask -1 & ~0x02 = -3; bit 0x04 is still set, so the null
      // list reaches the constructor flagged as not read.
      RuleParam newInstance = localConstructor.newInstance(type, defaultValue, conditionalValues, mask, null);
      return newInstance;
    } catch (Throwable thrown) {
      // Reader and reflection exceptions are rethrown unchanged.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public final String toString() {
    return "GeneratedJsonAdapter(RuleParam)";
  }

  // Rethrows any throwable, checked ones included, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The erased cast cannot fail at runtime; the RuntimeException return type only lets callers
    // write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
