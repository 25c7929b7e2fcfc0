/*
 * Returns the given context unchanged, so themed screens inflate from it as it is.
 */
package contexts

import android.content.Context

object ThemeContextFactory {
  /** The context that themed screens inflate from. */
  fun wrap(context: Context): Context = context
}
