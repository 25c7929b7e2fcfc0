/*
 * Navigation guard that runs an action only from a given current destination.
 */
package settingsbase

import android.os.Bundle
import androidx.navigation.NavController

object NavigationHelper {
  /** Runs the action only from the given destination, so a double tap does not navigate twice. */
  @JvmStatic
  fun navigate(navController: NavController, fromDestinationId: Int, actionId: Int, args: Bundle?) {
    // With no current destination the id is null, so nothing happens.
    if (navController.currentDestination?.id == fromDestinationId) navController.navigate(actionId, args)
  }
}
