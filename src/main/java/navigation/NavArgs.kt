/*
 * Holds navigation options in mutable Java fields until they become NavOptions. Only
 * NavArgs.Builder produces NavOptions; NavOptionsBuilder holds one such builder beside its own
 * copies of the fields.
 */
package navigation

import androidx.navigation.NavOptions

/** Options of one navigation, built field by field. */
object NavArgs {
  class Builder {
    @JvmField var singleTop = false
    @JvmField var restoreState = false
    @JvmField var popUpToId = -1
    @JvmField var popUpToInclusive = false
    @JvmField var popUpToSaveState = false

    fun build(): NavOptions =
      NavOptions.Builder().setLaunchSingleTop(singleTop).setPopUpTo(popUpToId, popUpToInclusive).build()
  }
}

/** The navigation options being set: what to pop up to, and how to launch. */
class NavOptionsBuilder {
  @JvmField val builder = NavArgs.Builder()
  @JvmField var launchSingleTop = false
  @JvmField var restoreState = false
  @JvmField var popUpToId = -1
  @JvmField var inclusive = false
  @JvmField var saveState = false
}

/** The options of a pop-up-to. */
class PopUpToBuilder {
  @JvmField var inclusive = false
  @JvmField var saveState = false
}
