/*
 * Loads a drawable by resource id through ContextCompat, resolved against the given context.
 */
package drawables

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object DrawableLoader {
  @JvmStatic fun load(context: Context, resId: Int): Drawable? = ContextCompat.getDrawable(context, resId)
}
