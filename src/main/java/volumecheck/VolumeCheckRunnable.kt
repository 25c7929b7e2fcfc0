/*
 * When run, plays WH_PERMISSION_INSTRUCTION through the activity's audioInstructionsController,
 * with a new InstructionCallback each time.
 */
package volumecheck

import audioinstructions.AudioInstructionsController.InstructionType
import audioinstructions.InstructionCallback
import com.ixtebex.stickers.types.receivedsticker.DocumentUriWaStickerPermissionActivity

/** Plays the permission instruction again, for a user whose media volume was low. */
class VolumeCheckRunnable(private val type: Int, private val activity: DocumentUriWaStickerPermissionActivity) : Runnable {
  override fun run() = activity.audioInstructionsController.play(InstructionType.WH_PERMISSION_INSTRUCTION, InstructionCallback())
}
