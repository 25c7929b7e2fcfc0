package com.google.gson.internal

/** Builds a string in a buffer of the given capacity. */
object f_2 {
  @JvmStatic fun a(capacity: Int, text: String): String = StringBuilder(capacity).append(text).toString()
}
