/*
 * Always throws IllegalStateException; its Nothing return type lets it stand in expressions.
 */
package checks

/** Fails fast when a required value or view is missing. */
object Checks {
  @JvmStatic fun fail(message: String): Nothing = throw IllegalStateException(message)
}
