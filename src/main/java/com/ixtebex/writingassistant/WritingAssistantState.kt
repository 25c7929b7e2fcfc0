package com.ixtebex.writingassistant

object WritingAssistantState {
  /** Keys of the writing assistant's settings. */
  @JvmField val keys = HashSet<String>()
}
