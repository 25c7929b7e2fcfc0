/*
 * Reads and writes SamplingConfig rows as JSON, using a fixed value adapter per field, each built
 * from the given moshi instance when the adapter is created. Reading walks the object field by
 * field. sampling and sampling_key must be present and non-null. The three optional fields are
 * tracked in a bitmask. When all three optional fields were read, the primary constructor is
 * called; otherwise a defaults constructor found by reflection is cached and called with that
 * mask. Writing always emits all five fields in one fixed order.
 */
package com.ixtebex.analytics.performance

import com.ixtebex.analytics.performance.PerformanceAnalytics.SamplingConfig
import com.ixtebex.analytics.performance.PerformanceAnalytics.TypingMode
import java.lang.reflect.Constructor
import xt.c0_2
import xt.g0_2
import xt.q_2
import xt.v_2
import xt.z_2
import yt.c_2

class PerformanceAnalytics_SamplingConfigJsonAdapter(moshi: c0_2) :
  q_2<SamplingConfig>() {
  /**
   * Field names whose positions 0 to 4 are the cases in the read loop, so this order must stay in
   * step with those branches.
   */
  private val options: v_2.a_2 = v_2.a_2.a("sampling",
      "sampling_key", "exp_id", "apps_allowed", "modes_allowed")

  private val doubleAdapter: q_2<Double> = moshi.b(Double::class.javaPrimitiveType!!,
      setOf(), "sampling")

  private val nullableStringAdapter: q_2<String?> = moshi.b(String::class.java, setOf(),
      "samplingKey")

  private val nullableStringAdapter_0: q_2<String?> = moshi.b(String::class.java, setOf(),
      "expId")

  private val nullableListOfStringAdapter: q_2<List<String>?> =
      moshi.b(g0_2.d(List::class.java, String::class.java), setOf(), "appsAllowed")

  private val nullableListOfTypingModeAdapter: q_2<List<TypingMode>?> =
      moshi.b(g0_2.d(List::class.java, TypingMode::class.java), setOf(), "modesAllowed")

  /**
   * Volatile so a constructor cached by one thread is seen by others; two threads racing here only
   * repeat the lookup.
   */
  @Volatile
  private var constructorCache: Constructor<SamplingConfig>? = null

  override fun toString(): String =
      buildString(57) { append("GeneratedJsonAdapter(PerformanceAnalytics.SamplingConfig)") }

  override fun c(reader: v_2): SamplingConfig {
    reader.l()
    var sampling: Double? = null
    var samplingKey: String? = null
    var expId: String? = null
    var appsAllowed: List<String>? = null
    var modesAllowed: List<TypingMode>? = null
    // Starts with every bit set; bits 0x4, 0x8 and 0x10 are cleared when exp_id, apps_allowed and
    // modes_allowed are read, so a cleared bit marks a field given in the JSON.
    var mask0 = -1
    while (reader.z()) {
      when (reader.e0(options)) {
        -1 -> {
          reader.l0()
          reader.m0()
        }
        0 -> {
          // An explicit JSON null for a required field throws here; a field missing altogether is
          // caught after the loop instead.
          sampling = doubleAdapter.c(reader) ?: throw c_2.l("sampling",
              "sampling", reader)
        }
        1 -> {
          samplingKey = nullableStringAdapter.c(reader) ?: throw c_2.l("samplingKey",
              "sampling_key", reader)
        }
        2 -> {
          // A JSON null here still clears the bit, so the null read overrides the declared
          // default.
          expId = nullableStringAdapter_0.c(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          appsAllowed = nullableListOfStringAdapter.c(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          modesAllowed = nullableListOfTypingModeAdapter.c(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
      }
    }
    reader.q()
    // Example: reading all three optional fields gives -1 with 0x1C cleared, which is 0xffffffe3,
    // so the primary constructor runs; reading only exp_id leaves 0xfffffffb and takes the
    // reflective path.
    return if (mask0 == 0xffffffe3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      SamplingConfig(
        sampling = sampling ?: throw c_2.f("sampling", "sampling", reader),
        samplingKey = samplingKey ?: throw c_2.f("samplingKey", "sampling_key", reader),
        expId = expId,
        appsAllowed = appsAllowed,
        modesAllowed = modesAllowed
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SamplingConfig> =
          this.constructorCache ?:
              SamplingConfig::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType,
              String::class.java, String::class.java, List::class.java, List::class.java,
              Int::class.javaPrimitiveType, c_2.c)
              .also { this.constructorCache = it }
      // In the mask, a set bit tells the defaults constructor to use the declared default for that
      // argument, so the nulls passed for unread fields are replaced.
      localConstructor.newInstance(
          sampling ?: throw c_2.f("sampling", "sampling", reader),
          samplingKey ?: throw c_2.f("samplingKey", "sampling_key", reader),
          expId,
          appsAllowed,
          modesAllowed,
          mask0,
          null
      )
    }
  }

  override fun f(writer: z_2, value_: SamplingConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.l()
    // Null optional fields are written too, in the same order as options.
    writer.z("sampling")
    doubleAdapter.f(writer, value_.sampling)
    writer.z("sampling_key")
    nullableStringAdapter.f(writer, value_.samplingKey)
    writer.z("exp_id")
    nullableStringAdapter_0.f(writer, value_.expId)
    writer.z("apps_allowed")
    nullableListOfStringAdapter.f(writer, value_.appsAllowed)
    writer.z("modes_allowed")
    nullableListOfTypingModeAdapter.f(writer, value_.modesAllowed)
    writer.q()
  }
}
