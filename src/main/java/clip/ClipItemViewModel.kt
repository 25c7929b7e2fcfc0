/*
 * A process-wide instance slot that stays null until something assigns it.
 */
package clip

/** The clipboard's shared state, kept for the whole process. */
class ClipItemViewModel {
  companion object {
    @JvmField var instance: ClipItemViewModel? = null
  }
}
