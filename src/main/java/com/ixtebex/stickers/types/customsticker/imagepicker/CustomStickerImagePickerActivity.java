/*
 * Opens the system image picker as soon as the activity is created, and the result goes to a
 * PickedImageCallback bound to this activity. The launcher is registered in the constructor,
 * before onCreate runs. If no activity can handle the pick request, a short toast is shown, the
 * exception is logged and the activity closes itself.
 */
package com.ixtebex.stickers.types.customsticker.imagepicker;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.widget.Toast;

import activityresult.LaunchRequest;
import activityresult.ResultLauncher;

import utils.Toasts;

import compatactivity.ActivityHost;

import imagepicking.PickedImageCallback;

import reporting.Reporter;

import resultcontract.PickerContract;

import utils.EdgeToEdge;

public final class CustomStickerImagePickerActivity extends ActivityHost {

  public final ResultLauncher pickerLauncher;

  public CustomStickerImagePickerActivity() {
    pickerLauncher =
        (ResultLauncher) registerForResult(
            new PickedImageCallback(this),
            new PickerContract());
  }

  @Override
  public final void onCreate(Bundle bundle) {
    EdgeToEdge.setupWindow(this, false, false);
    super.onCreate(bundle);

    try {
      LaunchRequest request = new LaunchRequest();
      request.mediaType = PickerContract.ImageType.INSTANCE;
      pickerLauncher.launch(request);
    } catch (ActivityNotFoundException e) {
      Toasts.show("File manager not found in device", Toast.LENGTH_SHORT);
      Reporter.errorLogger.logException(e);
      finish();
    }
  }
}
