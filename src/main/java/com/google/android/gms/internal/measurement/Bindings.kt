package com.google.android.gms.internal.measurement

import android.view.View

/** A two-view binding: the root and its one view. */
class wn_2(@JvmField val a: View, @JvmField val b: View)

/** Binding of the sound level dialog's views. */
class jn_2 {
  @JvmField var a: View? = null
  @JvmField var b: View? = null
  @JvmField var c: View? = null
  @JvmField var d: View? = null
  @JvmField var e: View? = null
}
