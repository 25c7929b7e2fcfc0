/*
 * Converts StringClause to and from JSON objects keyed "p", "op", "v", "not" and "ci", which map
 * to property, operator, values, negate and caseInsensitive. property, operator and values are
 * required and may not be null. negate and caseInsensitive are defaulted booleans, tracked by mask
 * bits 0x08 and 0x10. Writing emits all five keys in fixed order, and both booleans go through the
 * same Boolean adapter. Reading accepts keys in any order and skips unknown ones. It then picks
 * the five-argument constructor when both booleans were read, or else a cached, reflectively found
 * constructor that receives the mask.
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

import rules.StringOperator;

/** @noinspection ALL*/
public final class StringClauseJsonAdapter extends JsonAdapter {
  /**
   * Positions here are the case labels in fromJson, 0 for "p" through 4 for "ci"; renaming or
   * reordering a key means updating both.
   */
  public final JsonReader.Options options;

  public final JsonAdapter<String> propertyAdapter;

  public final JsonAdapter<StringOperator> operatorAdapter;

  public final JsonAdapter<List<String>> valuesAdapter;

  /**
   * One adapter serves both "not" and "ci", although it is requested under the name "negate" only.
   */
  public final JsonAdapter<Boolean> booleanAdapter;

  public volatile Constructor<StringClause> cachedConstructor;

  public StringClauseJsonAdapter(Moshi moshi) {
    this.options = JsonReader.Options.of("p", "op", "v", "not", "ci");
    this.propertyAdapter = moshi.adapter(String.class, c0_2.x, "property");
    this.operatorAdapter = moshi.adapter(StringOperator.class, c0_2.x, "operator");
    // Builds the List<String> type at runtime, because a class literal cannot carry the element
    // type.
    this.valuesAdapter = moshi.adapter(Types.newParameterizedType(List.class, String.class), c0_2.x, "values");
    this.booleanAdapter = moshi.adapter(boolean.class, c0_2.x, "negate");
  }

  @Override
  public final void toJson(JsonWriter writer, Object value) throws IOException {
    StringClause clause = (StringClause) value;
    // A null value writes nothing: the message goes to sc.q_2.c and, if that call returns, no JSON
    // is emitted.
    if (clause == null) {
      sc.q_2.c("value_ was null! Wrap in .nullSafe() to write nullable values.");
      return;
    }
    writer.beginObject();
    writer.name("p");
    propertyAdapter.toJson(writer, clause.property);
    writer.name("op");
    operatorAdapter.toJson(writer, clause.operator);
    writer.name("v");
    valuesAdapter.toJson(writer, clause.values);
    writer.name("not");
    booleanAdapter.toJson(writer, clause.negate);
    writer.name("ci");
    booleanAdapter.toJson(writer, clause.caseInsensitive);
    writer.endObject();
  }

  @Override
  public final Object fromJson(JsonReader reader) {
    try {
      reader.beginObject();
      String property = null;
      StringOperator operator = null;
      List<String> values = null;
      Boolean negate = false;
      // Both booleans start as false placeholders; the mask, not these values, records whether
      // "not" and "ci" were read.
      Boolean caseInsensitive = false;
      // Each bit still set marks a defaulted property that was not read.
      int mask = -1;
      while(reader.hasNext()) {
        switch (reader.selectName(options)) {
          case 0:
            property = propertyAdapter.fromJson(reader);
            if (property == null) {
              // Error names carry a trailing underscore ("property_", "operator_"), while the JSON
              // keys are "p" and "op".
              throw Util.unexpectedNull("property_", "p", reader);
            }
            break;
          case 1:
            operator = operatorAdapter.fromJson(reader);
            if (operator == null) {
              throw Util.unexpectedNull("operator_", "op", reader);
            }
            break;
          case 2:
            values = valuesAdapter.fromJson(reader);
            // values must be non-null, but an empty list is accepted.
            if (values == null) {
              throw Util.unexpectedNull("values", "v", reader);
            }
            break;
          case 3:
            negate = booleanAdapter.fromJson(reader);
            if (negate == null) {
              throw Util.unexpectedNull("negate", "not", reader);
            }
            // The bit is 1 << 3, the same position negate holds among the constructor's
            // parameters; bit 0x10 below is position 4, for caseInsensitive.
            mask &= ~0x08;
            break;
          case 4:
            caseInsensitive = booleanAdapter.fromJson(reader);
            if (caseInsensitive == null) {
              throw Util.unexpectedNull("caseInsensitive", "ci", reader);
            }
            mask &= ~0x10;
            break;
          default:
            reader.skipName();
            reader.skipValue();
            break;
        }
      }
      reader.endObject();
      // All defaulted properties were present, so the plain constructor fits.
      if (mask == -25) {
        // The three required fields are checked on this path as well, because the mask never
        // tracks them.
        if (property == null)
          throw Util.missingProperty("property_", "p", reader);
        if (operator == null)
          throw Util.missingProperty("operator_", "op", reader);
        if (values == null)
          throw Util.missingProperty("values", "v", reader);
        return new StringClause(property, operator, values, negate, caseInsensitive);
      }
      Constructor<StringClause> localConstructor = this.cachedConstructor;
      if (localConstructor == null) {
        // The parameter types are the five fields followed by the int mask and the marker type;
        // null is passed for the marker when it is invoked.
        localConstructor = this.cachedConstructor = StringClause.class.getDeclaredConstructor(String.class, StringOperator.class, List.class, boolean.class, boolean.class, int.class, Util.DEFAULT_CONSTRUCTOR_MARKER);
      }
      if (property == null) {
        throw Util.missingProperty("property_", "p", reader);
      }
      if (operator == null) {
        throw Util.missingProperty("operator_", "op", reader);
      }
      if (values == null) {
        throw Util.missingProperty("values", "v", reader);
      }
      // Example: {"p":"a","op":…,"v":[],"ci":true} clears only 0x10, giving mask -17, so negate is
      // flagged as not read while caseInsensitive is taken as given.
      StringClause newInstance = localConstructor.newInstance(property, operator, values, negate, caseInsensitive, mask, null);
      return newInstance;
    } catch (Throwable thrown) {
      // Reader and reflection exceptions are rethrown unchanged.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public final String toString() {
    return "GeneratedJsonAdapter(StringClause)";
  }

  // Rethrows any throwable, checked ones included, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The erased cast cannot fail at runtime; the RuntimeException return type only lets callers
    // write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
