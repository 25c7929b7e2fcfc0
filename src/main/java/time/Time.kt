/*
 * Time primitives: a seconds-and-nanos timestamp, a clock that builds one from the system
 * milliseconds, and nanosecond durations whose extreme longs mean infinity, with saturating
 * addition.
 */
package time

/** A point in time: whole seconds since the epoch and the nanoseconds within that second. */
class Timestamp(@JvmField val epochSeconds: Long, @JvmField val nanos: Int) {
  companion object {
    fun fromEpochMilliseconds(millis: Long) =
      Timestamp(Math.floorDiv(millis, 1000L), (Math.floorMod(millis, 1000L) * 1_000_000L).toInt())
  }
}

fun interface Clock {
  fun now(): Timestamp
}

object Clocks {
  @JvmField val system = Clock { Timestamp.fromEpochMilliseconds(System.currentTimeMillis()) }
}

/** Units of a duration, by their length in nanoseconds. */
enum class TimeScale(val nanos: Long) {
  NANOSECONDS(1L),
  SECONDS(1_000_000_000L),
  DAYS(86_400_000_000_000L),
}

/** Durations are longs of nanoseconds; Long.MAX_VALUE and Long.MIN_VALUE are the infinite ones. */
object DurationMath {
  @JvmStatic
  fun plus(a: Long, b: Long): Long =
    if (isInfinite(a)) a else if (isInfinite(b)) b else try {
      // Addition overflows only when a and b share a sign, so the sign of a picks the infinity.
      Math.addExact(a, b)
    } catch (e: ArithmeticException) {
      if (a > 0) Long.MAX_VALUE else Long.MIN_VALUE
    }

  @JvmStatic fun isInfinite(duration: Long): Boolean = duration == Long.MAX_VALUE || duration == Long.MIN_VALUE

  /** Whole units, rounded toward zero. */
  @JvmStatic fun toLong(duration: Long, unit: TimeScale): Long = duration / unit.nanos
}
