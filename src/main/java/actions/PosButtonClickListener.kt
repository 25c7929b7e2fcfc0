/*
 * Raises the sound level by one step on click, through stepSoundLevel, so it behaves exactly like
 * the minus button.
 */
package actions

import android.view.View
import clicks.stepSoundLevel
import com.ixtebex.settings.ui.SoundLevelDialog

/** Raises the sound level by one step. */
class PosButtonClickListener(private val type: Int, private val dialog: SoundLevelDialog) : View.OnClickListener {
  override fun onClick(v: View) = stepSoundLevel(dialog, 1)
}
