/*
 * Only the text true, in any case, reads as true.
 */
package config

import remoteconfig.RemoteConfig

/** Boolean flags of the remote configuration. */
object RemoteFlags {
  @JvmStatic fun getBoolean(key: String): Boolean = RemoteConfig.getString(key).toBoolean()
}
