/*
 * View holders for two toast layouts, exposed as Java fields; the permission toast adds a status
 * label and an instruction text.
 */
package layoutbinding

import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

class ToastBinding(@JvmField val root: ConstraintLayout, @JvmField val content: ConstraintLayout)

class PermissionToastBinding(
  @JvmField val root: FrameLayout,
  @JvmField val content: FrameLayout,
  @JvmField val statusLabel: TextView,
  @JvmField val instructionText: TextView,
)
