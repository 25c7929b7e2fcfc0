/*
 * Upper-cases only the first character, using title case; an empty text comes back empty.
 */
package text

object TextCasing {
  /** The text with its first letter in upper case. */
  @JvmStatic fun capitalize(text: String): String = text.replaceFirstChar { it.titlecase() }
}
