/*
 * Converts PercentClause values to and from JSON objects keyed "seed", "lo", "hi" and "not", which
 * map to the fields seed, min, max and negate. toJson writes all four keys in that fixed order
 * through one adapter per value type, each taken from the Moshi instance passed to the
 * constructor. fromJson reads keys in any order into locals and uses a bit mask to track whether
 * the defaulted fields seed and negate were seen. It then builds the clause with the plain
 * four-argument constructor, or with a longer constructor that takes the mask. That longer
 * constructor is found by reflection once and cached in a volatile field that all calls share.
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
public final class PercentClauseJsonAdapter extends JsonAdapter {
  /**
   * Key list for selectName, which returns the key's index here (0 for "seed" through 3 for "not")
   * or -1 for any other key; these indexes are the case labels in fromJson, so reordering keys
   * means updating both.
   */
  public final JsonReader.Options options;

  public final JsonAdapter<String> stringAdapter;

  public final JsonAdapter<Double> doubleAdapter;

  public final JsonAdapter<Boolean> booleanAdapter;

  /**
   * Filled on the first read that needs defaults and reused afterwards; two threads may both look
   * it up, and the last store stays.
   */
  public volatile Constructor<PercentClause> cachedConstructor;

  public PercentClauseJsonAdapter(Moshi moshi) {
    this.options = JsonReader.Options.of("seed", "lo", "hi", "not");
    this.stringAdapter = moshi.adapter(String.class, c0_2.x, "seed");
    // Both "lo" and "hi" are read and written through this one adapter.
    this.doubleAdapter = moshi.adapter(double.class, c0_2.x, "min");
    this.booleanAdapter = moshi.adapter(boolean.class, c0_2.x, "negate");
  }

  @Override
  public final void toJson(JsonWriter writer, Object value) throws IOException {
    PercentClause clause = (PercentClause) value;
    // A null value writes nothing: the message goes to sc.q_2.c and, if that call returns, no JSON
    // is emitted.
    if (clause == null) {
      sc.q_2.c("value_ was null! Wrap in .nullSafe() to write nullable values.");
      return;
    }
    writer.beginObject();
    writer.name("seed");
    stringAdapter.toJson(writer, clause.seed);
    writer.name("lo");
    doubleAdapter.toJson(writer, clause.min);
    writer.name("hi");
    doubleAdapter.toJson(writer, clause.max);
    writer.name("not");
    booleanAdapter.toJson(writer, clause.negate);
    writer.endObject();
  }

  @Override
  public final Object fromJson(JsonReader reader) {
    try {
      reader.beginObject();
      String seed = null;
      Double min = null;
      Double max = null;
      // min and max start as null so that an absent "lo" or "hi" can be detected after the loop;
      // negate starts as false as a placeholder.
      Boolean negate = false;
      // Each bit still set marks a defaulted property that was not read.
      int mask = -1;
      while(reader.hasNext()) {
        switch (reader.selectName(options)) {
          case 0:
            seed = stringAdapter.fromJson(reader);
            // seed may be read as null; clearing bit 0x01 records only that the key was present.
            mask &= ~0x01;
            break;
          case 1:
            min = doubleAdapter.fromJson(reader);
            // An explicit null for "lo" is rejected here, while an absent "lo" is caught only
            // after the loop.
            if (min == null) {
              throw Util.unexpectedNull("min", "lo", reader);
            }
            break;
          case 2:
            max = doubleAdapter.fromJson(reader);
            if (max == null) {
              throw Util.unexpectedNull("max", "hi", reader);
            }
            break;
          case 3:
            negate = booleanAdapter.fromJson(reader);
            if (negate == null) {
              throw Util.unexpectedNull("negate", "not", reader);
            }
            mask &= ~0x08;
            break;
          // Unknown keys are skipped together with their values, so extra fields in the JSON do
          // not fail the read.
          default:
            reader.skipName();
            reader.skipValue();
            break;
        }
      }
      reader.endObject();
      // All defaulted properties were present, so the plain constructor fits.
      if (mask == -10) {
        if (min == null) {
          throw Util.missingProperty("min", "lo", reader);
        }
        if (max == null) {
          throw Util.missingProperty("max", "hi", reader);
        }
        return new PercentClause(seed, min, max, negate);
      }
      Constructor<PercentClause> localConstructor = this.cachedConstructor;
      if (localConstructor == null) {
        // The extra int parameter carries the mask, and the trailing marker type singles out this
        // constructor; null is passed for the marker when it is invoked.
        localConstructor = this.cachedConstructor = PercentClause.class.getDeclaredConstructor(String.class, double.class, double.class, boolean.class, int.class, Util.DEFAULT_CONSTRUCTOR_MARKER);
      }
      // Required fields are checked only after the lookup, so a read that is missing "lo" still
      // caches the constructor.
      if (min == null) {
        throw Util.missingProperty("min", "lo", reader);
      }
      if (max == null) {
        throw Util.missingProperty("max", "hi", reader);
      }
      // Example: JSON with only "lo", "hi" and "not" leaves bit 0x01 set (mask -1 & ~0x08 = -9),
      // which flags seed to the constructor as not read.
      PercentClause newInstance = localConstructor.newInstance(seed, min, max, negate, mask, null);
      return newInstance;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public final String toString() {
    return "GeneratedJsonAdapter(PercentClause)";
  }

  // Rethrows any throwable, checked ones included, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The erased cast cannot fail at runtime, and the RuntimeException return type lets callers
    // write throw sneakyThrow(...) so the compiler sees the branch end.
    throw (T) thrown;
  }
}
