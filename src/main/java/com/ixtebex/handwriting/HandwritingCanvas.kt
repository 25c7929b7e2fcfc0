/*
 * Defines the handwriting speeds, whose ids are the values the speed dialog's bar uses.
 */
package com.ixtebex.handwriting

/** The handwriting input's settings. */
class HandwritingCanvas {
  /** How long the canvas waits after a stroke before it recognises the writing; ids run 0..n-1. */
  enum class HandwritingSpeed(val id: Int, val title: String) {
    SLOW(0, "Slow"),
    NORMAL(1, "Normal"),
    FAST(2, "Fast");

    companion object {
      /**
       * fromValue falls back to this: fromValue(2) gives FAST, while fromValue(7) gives NORMAL.
       */
      @JvmField val DEFAULT = NORMAL

      /** An unknown value reads as the default speed. */
      fun fromValue(value: Int): HandwritingSpeed = entries.firstOrNull { it.id == value } ?: DEFAULT
    }
  }
}
