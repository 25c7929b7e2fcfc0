package config

import xc.Config

/** Boolean flags of the remote configuration. */
object RemoteFlags {
  @JvmStatic fun getBoolean(key: String): Boolean = Config.getString(key).toBoolean()
}
