package com.google.protobuf

/** Joins text, a number and text. */
object p1_2 {
  @JvmStatic fun a(start: String, number: Int, end: String): String = start + number + end
}
