/*
 * Names this build's flavor and the seven language flavors grouped as the top set.
 */
package flavors

/** The language flavor of this build. */
object BuildFlavor {
  @JvmField val CURRENT_FLAVOR = "bangla"

  @JvmField
  val TOP_7_LANGUAGES: Set<String> = setOf("bangla", "hindi", "marathi", "tamil", "telugu", "gujarati", "kannada")
}
