/*
 * Stand-in for the remote configuration service, which can't be had here: it serves the app's
 * default values from res/xml/remote_config_defaults.xml. A system property config.<key> takes the
 * place of a value that the service would push.
 */
package remoteconfig

import com.ixtebex.App
import com.ixtebex.R
import org.xmlpull.v1.XmlPullParser

object RemoteConfig {
  /** The default values, by key, in the order of the resource. */
  @JvmStatic
  val defaults: Map<String, String> by lazy {
    val values = LinkedHashMap<String, String>()
    val parser = App.context.resources.getXml(R.xml.remote_config_defaults)
    // Holds the latest key text, so each value pairs with the key read before it.
    var key = ""
    var tag = ""
    while (parser.next() != XmlPullParser.END_DOCUMENT) {
      when (parser.eventType) {
        XmlPullParser.START_TAG -> tag = parser.name
        // Keeps only text inside key or value elements; for example <key>a</key><value>b</value>
        // maps a to b.
        XmlPullParser.TEXT -> if (tag == "key") key = parser.text.trim() else if (tag == "value") values[key] = parser.text.trim()
        // Clearing the tag stops whitespace after an element from being read as that element's
        // text.
        XmlPullParser.END_TAG -> tag = ""
      }
    }
    values
  }

  /**
   * A key with no property and no default reads as an empty string.
   */
  @JvmStatic fun getString(key: String): String = System.getProperty("config.$key") ?: defaults[key].orEmpty()
}
