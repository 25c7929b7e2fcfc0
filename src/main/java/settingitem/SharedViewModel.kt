/*
 * Base store for switch rows, which PrefsStore extends.
 */
package settingitem

import androidx.lifecycle.MutableLiveData

/** The store that switch rows read and write; changes emits the key of each change. */
abstract class SharedViewModel {
  /**
   * Keeps only the latest key; a newly active observer receives it at once.
   */
  @JvmField val changes = MutableLiveData<String>()

  abstract fun getBoolean(name: String): Boolean

  abstract fun saveBoolean(name: String, value: Boolean)

  companion object {
    /** Every setting row is shown in this build. */
    fun isVisible(name: String): Boolean = true
  }
}
