/*
 * Finds a view by id in a layout root's children, searching each child's subtree in turn; find and
 * findChild do the same.
 */
package views

import android.view.View
import android.view.ViewGroup

/** Looks a view up among the children of a layout root, as a view binding does. */
object ViewFinder {
  @JvmStatic
  fun findChildViewById(root: View, id: Int): View? {
    // The root itself is never matched, and a root that is not a ViewGroup gives null.
    if (root !is ViewGroup) return null
    for (i in 0 until root.childCount) {
      val found = root.getChildAt(i).findViewById<View>(id)
      if (found != null) return found
    }
    return null
  }

  @JvmStatic fun find(root: View, id: Int): View? = findChildViewById(root, id)

  @JvmStatic fun findChild(root: View, id: Int): View? = findChildViewById(root, id)
}
