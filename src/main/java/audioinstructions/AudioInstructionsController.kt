/*
 * Plays raw audio instructions through one MediaPlayer at a time. play stops the previous player
 * first. When playback completes, the player is released and currentInstruction is cleared before
 * onDone runs, so onDone may start the next instruction.
 */
package audioinstructions

import android.content.Context
import android.media.MediaPlayer
import com.ixtebex.R

/** Plays spoken instructions, one at a time. */
class AudioInstructionsController(private val context: Context) {
  enum class InstructionType(val rawResId: Int, val shouldPlayInBackground: Boolean) {
    /** Spoken while the document picker is open, so it keeps playing behind it. */
    WH_PERMISSION_INSTRUCTION(R.raw.wh_permission_instruction, true),
  }

  @JvmField var currentInstruction: InstructionType? = null
  private var player: MediaPlayer? = null

  fun play(type: InstructionType, callback: InstructionCallback) {
    stop()
    currentInstruction = type
    // If the resource can't be loaded, create returns null: no sound plays and onDone never runs,
    // yet currentInstruction keeps the type.
    player =
      MediaPlayer.create(context, type.rawResId)?.apply {
        setOnCompletionListener {
          stop()
          callback.onDone()
        }
        start()
      }
  }

  fun stop() {
    player?.release()
    player = null
    currentInstruction = null
  }
}

/** Told when an instruction has played to its end. */
open class InstructionCallback {
  open fun onDone() {}
}
