/*
 * Converts counts to nanosecond durations, saturating to the infinite values instead of
 * overflowing.
 */
package time

/** Builds durations (longs of nanoseconds, see DurationMath); an overflow is infinite. */
object Durations {
  @JvmStatic
  fun ofLong(value: Long, unit: TimeScale): Long =
    if (value != 0L && Math.abs(value) > Long.MAX_VALUE / unit.nanos) {
      if (value > 0) Long.MAX_VALUE else Long.MIN_VALUE
    } else value * unit.nanos

  @JvmStatic fun ofInt(value: Int, unit: TimeScale): Long = ofLong(value.toLong(), unit)
}
