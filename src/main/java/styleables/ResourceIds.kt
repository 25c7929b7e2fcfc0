/*
 * Exposes the attribute id arrays of the switch row and toolbar styleables.
 */
package styleables

import com.ixtebex.R

object ResourceIds {
  val switchItemAttrs: IntArray = R.styleable.SettingsSwitchItemView
  val TOOLBAR_ATTRS: IntArray = R.styleable.DeshToolbar
}
