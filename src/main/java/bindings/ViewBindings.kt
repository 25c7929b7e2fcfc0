/*
 * Holds the views of the gestures screen, the sound and vibration screen, and the sound level
 * dialog. The first three bindings take their views at construction; SoundLevelBinding starts
 * empty and is filled field by field.
 */
package bindings

import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.ixtebex.settings.ui.SettingsSwitchItemView

/** A two-view binding: the root and its one view. */
class SingleViewBinding(@JvmField val root: View, @JvmField val view: View)

/** Binding of the gestures screen's handwriting speed row. */
class GesturesBinding(@JvmField val root: NestedScrollView, @JvmField val handwritingSpeedItem: SettingsSwitchItemView)

/** Binding of the sound and vibration screen's two rows. */
class VibrationSoundBinding(
  @JvmField val root: NestedScrollView,
  @JvmField val soundItem: SettingsSwitchItemView,
  @JvmField val vibrationItem: SettingsSwitchItemView,
)

/** Binding of the sound level dialog's views. */
class SoundLevelBinding {
  /**
   * All five fields start null; stepSoundLevel reads seekBar and levelView with !!, so both must
   * be set before either sound button is clicked.
   */
  @JvmField var posButton: Button? = null
  @JvmField var negButton: Button? = null
  @JvmField var seekBar: SeekBar? = null
  @JvmField var doneView: TextView? = null
  @JvmField var levelView: TextView? = null
}
