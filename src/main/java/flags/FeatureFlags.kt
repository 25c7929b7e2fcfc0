/*
 * Looks up each feature switch by name as a boolean in RemoteFlags.
 */
package flags

import config.RemoteFlags

/** Feature switches, served by the remote configuration. */
object FeatureFlags {
  @JvmStatic fun isEnabled(name: String): Boolean = RemoteFlags.getBoolean(name)
}
