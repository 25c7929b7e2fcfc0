/*
 * Requests run one at a time on a shared background thread, in the order they were submitted; the
 * URL is read on the caller's thread when fetch is called.
 */
package links

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import remoteconfig.RemoteConfig

/**
 * Asks the link server (the config value link_request_url) for a new id and hands it to the
 * callback on the main thread; a failed request hands on an empty id.
 */
class LinkRequest(private val activity: Activity) {
  fun interface Callback {
    fun onResult(id: String)
  }

  fun fetch(context: Context, callback: Callback) {
    val url = RemoteConfig.getString("link_request_url")
    executor.execute {
      val id =
        try {
          // An empty or malformed URL throws here and ends in the catch, which gives an empty id.
          val connection = URL(url).openConnection() as HttpURLConnection
          connection.connectTimeout = TIMEOUT_MS
          connection.readTimeout = TIMEOUT_MS
          try {
            // Any status other than 200 gives an empty id; a 200 body is read whole and trimmed.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) connection.inputStream.bufferedReader().readText().trim() else ""
          } finally {
            connection.disconnect()
          }
        } catch (e: Exception) {
          ""
        }
      Handler(Looper.getMainLooper()).post { callback.onResult(id) }
    }
  }

  private companion object {
    /**
     * Applies to both connecting and reading, in milliseconds.
     */
    const val TIMEOUT_MS = 5000
    val executor = Executors.newSingleThreadExecutor()
  }
}
