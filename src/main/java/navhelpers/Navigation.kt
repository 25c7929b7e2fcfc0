/*
 * Finds the NavController of a fragment through NavHostFragment, which searches up the fragment
 * hierarchy.
 */
package navhelpers

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

object Navigation {
  @JvmStatic fun findNavController(fragment: Fragment): NavController = NavHostFragment.findNavController(fragment)
}
