package com.google.android.gms.internal.mlkit_vision_digital_ink

import android.view.View

/** Binding of a settings screen with one row. */
class p2_2(@JvmField val w: View, @JvmField val x: View)

/** Binding of a settings screen with two rows. */
class xn0(@JvmField val w: View, @JvmField val x: View, @JvmField val y: View)
