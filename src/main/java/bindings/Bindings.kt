/*
 * Holds the views of the settings home, typing, emoji and symbol, handwriting speed and toolbar
 * layouts. Each class only keeps the views it is given; nothing here inflates layouts or looks
 * views up, so whoever builds a binding must pass views from the matching layout. @JvmField makes
 * every view a plain field for Java callers.
 */
package bindings

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import cardbinding.PercentCardBinding
import com.ixtebex.settings.ui.SettingsSwitchItemView

class SettingsHomeBinding(
  @JvmField val root: NestedScrollView,
  @JvmField val topView: View,
  @JvmField val firstDivider: View,
  @JvmField val secondDivider: View,
  @JvmField val emojiDivider: View,
  @JvmField val writingAssistantDivider: View,
  @JvmField val helpRow: TextView,
  @JvmField val premiumRow: TextView,
  @JvmField val vibrationSoundRow: TextView,
  @JvmField val symbolsRow: TextView,
  @JvmField val moreSettingsRow: TextView,
  @JvmField val diagnosticsRow: TextView,
  @JvmField val typingRow: TextView,
  @JvmField val emojiRow: TextView,
  @JvmField val writingAssistantRow: TextView,
  @JvmField val gesturesRow: TextView,
  @JvmField val keyboardHeightLayoutRow: TextView,
  @JvmField val accessibilityRow: TextView,
)

/**
 * longPressItem's subtitle is rewritten by TypingSettingsCallback whenever longpress_timeout
 * changes.
 */
class TypingSettingsBinding(
  @JvmField val root: NestedScrollView,
  @JvmField val textCorrectionsItem: SettingsSwitchItemView,
  @JvmField val predictionBarItem: SettingsSwitchItemView,
  @JvmField val longPressItem: SettingsSwitchItemView,
  @JvmField val nextWordItem: SettingsSwitchItemView,
  @JvmField val autoCorrectionItem: SettingsSwitchItemView,
  @JvmField val wordByWordItem: SettingsSwitchItemView,
)

class EmojisNumbersSymbolsBinding(
  @JvmField val root: NestedScrollView,
  @JvmField val emojiSuggestionsItem: SettingsSwitchItemView,
  @JvmField val nativeNumbersItem: SettingsSwitchItemView,
)

/**
 * HandwritingSpeedDialog's listeners work through this binding: speedBar's progress is saved as
 * handwriting_speed, and reset puts the bar back to the default speed's id and writes that speed's
 * title into speedDescription.
 */
class HandwritingSpeedBinding(
  @JvmField val root: ConstraintLayout,
  @JvmField val cancelButton: Button,
  @JvmField val okButton: Button,
  @JvmField val speedBar: SeekBar,
  @JvmField val resetView: TextView,
  @JvmField val speedDescription: TextView,
)

/**
 * logoCard wraps a PercentRoundedCardView, whose corner radius follows its radius percent.
 */
class ToolbarBinding(
  @JvmField val root: ConstraintLayout,
  @JvmField val backButton: ImageButton,
  @JvmField val helpButton: AppCompatImageView,
  @JvmField val logoCard: PercentCardBinding,
  @JvmField val menuButton: AppCompatImageView,
  @JvmField val settingsButton: AppCompatImageView,
  @JvmField val titleText: AppCompatTextView,
)
