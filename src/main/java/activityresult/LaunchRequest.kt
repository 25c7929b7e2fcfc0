/*
 * Holds the media type to ask the picker for, which is images unless changed.
 */
package activityresult

import resultcontract.PickerContract

/** What the picker is asked for. */
class LaunchRequest {
  @JvmField var mediaType: PickerContract.MediaType = PickerContract.ImageType
}
