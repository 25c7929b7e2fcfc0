package com.google.android.gms.internal.mlkit_vision_digital_ink

import android.widget.Toast
import com.ixtebex.App

/** Shows a toast from anywhere in the app. */
object ir0 {
  @JvmStatic fun b(message: String, duration: Int) = Toast.makeText(App.context, message, duration).show()
}
