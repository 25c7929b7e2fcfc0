package com.ixtebex.analytics.performance

import android.content.Context
import android.os.Build
import android.os.SystemClock
import com.ixtebex.settings.SettingsHolder
import customfont.CustomFont
import input.InputTextSource
import java.util.Arrays
import json.JsonConfig
import json.MoshiProvider
import kotlin.reflect.typeOf
import layout.KeyboardLayoutState
import layout.LayoutType
import network.MapJsonRequest
import network.RequestQueueProvider
import network.RequestRetryPolicy
import remoteconfig.Experiments
import remoteconfig.RemoteConfig
import voice.VoiceLanguage
import xt.h0_2
import xt.p_2
import xt.r_2

/**
 * Typing-performance analytics.
 *
 * Collects per-session typing statistics and, when a sampling config matches the session, sends
 * them to the performance analytics URL.
 */
object PerformanceAnalytics {

  /**
   * Control key codes (backspace among them) that are recorded besides positive code points and
   * that every layout shares.
   */
  val actionCodes: Set<Int> =
    setOf(
      -5,
      10,
      -12,
    )

  /** Parser for the list of sampling configs. */
  val samplingConfigs: JsonConfig<List<SamplingConfig>> =
    JsonConfig(h0_2.a(MoshiProvider.moshi, typeOf<List<SamplingConfig>>()))

  /** Typing buffer that counts typo backspaces of the current session. */
  var typingBuffer: TypingBuffer? = null

  /** The current field-input session, or `null` if no session is tracked. */
  var currentSession: PerformanceSession? = null

  /**
   * Records a keyboard input event.
   *
   * @param codePoint The code point of the typed char, or one of [actionCodes] for control keys.
   * @param input Source of the current editor text.
   */
  fun onCodeInput(codePoint: Int, input: InputTextSource) {
    // Without a session nothing is counted. Non-positive codes count only if listed in
    // actionCodes: 0 or -1 are dropped, while -5 is kept.
    if (currentSession == null || (codePoint <= 0 && codePoint !in actionCodes)) return
    vw.a_2.a.a("Code input: $codePoint")

    recordAction(input, KeyAction.CodeInput(codePoint))

    // Every accepted code adds a keystroke, control codes included, so keystroke_count also counts
    // backspaces.
    currentSession?.let { it.keystrokes += 1 }
    // Backspace
    if (codePoint == -5) {
      // This adds to backspace_count even when the editor is empty. The typing buffer is only
      // updated when there is text.
      currentSession?.let { it.backspaces += 1 }
      val editorText = input.currentText()
      if (editorText.isNotEmpty()) {
        val buffer = typingBuffer
        if (buffer != null) {
          val last = buffer.words.lastOrNull()
          // Consecutive backspaces add to one open entry. Once that entry is complete, the next
          // backspace starts a new entry holding the current editor text.
          if (last != null && !last.isComplete) {
            last.count += 1 // Count another backspace in the still-open entry
          } else {
            buffer.words.addLast(
              TypingBuffer.WordEntry(
                editorText
              )
            ) // Start a new entry for this text
          }
          buffer.lastChar =
            if (buffer.lastChar == null && editorText.isNotEmpty()) editorText.last() else null
        }
      }
    }

    // With a custom font active, mark the session as mixed when the converted key text
    // contains native characters.
    if (CustomFont.isEnabled()) {
      // Only the converted text is checked. mixedInput later forces the reported mode to MIXED,
      // overriding whatever recordAction tracked.
      val converted = CustomFont.convert(codePoint.toChar().toString())
      if (converted?.any { c -> TextAnalyzer.isNative(c) } == true) {
        currentSession?.let { it.mixedInput = true }
      }
    }
  }

  /** Classifies [action] into a [TypingMode] , covering all keyboards/layouts and voice modes. */
  fun recordAction(input: InputTextSource, action: KeyAction) {
    // With no session the action is ignored, and typingBuffer is not dropped here.
    val session = currentSession ?: return
    vw.a_2.a.a("Type action: $action")
    session.typed = true

    val previousTypingMode = session.typingMode
    // binarySearch needs sharedCodes sorted ascending. A non-negative result means the code is
    // present.
    if (
            // Keys shared by every layout do not tell which layout is in use, so they keep a
            // voice or gesture typing mode.
            action is KeyAction.CodeInput &&
                (action.codePoint in actionCodes ||
                    Arrays.binarySearch(
                        SettingsHolder.instance.current.layoutKeys.sharedCodes,
                        action.codePoint,
                    ) >= 0) &&
                previousTypingMode?.doesNotHaveDedicatedLayout == true
        ) {
      // Keep the previous typing mode.
    } else {
      val currentTypingMode =
        when (action) {
          is KeyAction.CodeInput -> {
            // This when is exhaustive, so a new LayoutType needs its own branch here.
            when (KeyboardLayoutState.currentType) {
              LayoutType.LATIN -> {
                when {
                  CustomFont.isEnabled() -> TypingMode.CUSTOM_FONT
                  KeyboardLayoutState.isNativeLanguage() -> TypingMode.LATIN_NATIVE
                  else -> TypingMode.LATIN_ENGLISH
                }
              }

              LayoutType.HANDWRITING -> {
                TypingMode.HANDWRITING
              }

              LayoutType.NATIVE_LAYOUT -> {
                TypingMode.NATIVE_LAYOUT
              }
            }
          }
          KeyAction.GestureTyping -> TypingMode.GESTURE_TYPING
          KeyAction.Handwriting -> TypingMode.HANDWRITING
          KeyAction.Voice -> {
            when (SettingsHolder.instance.current.voiceLanguage) {
              VoiceLanguage.ENGLISH -> TypingMode.VOICE_ENGLISH
              VoiceLanguage.NATIVE -> TypingMode.VOICE_NATIVE
              VoiceLanguage.ROMANIZED -> TypingMode.VOICE_ROMANIZED
              VoiceLanguage.OTHER -> TypingMode.VOICE_OTHER
            }
          }
        }

      // The first real mode is stored as is when the previous one is null or UNTOUCHED. After
      // that, any change merges: LATIN_ENGLISH then LATIN_NATIVE gives LATIN_MIXED, and
      // VOICE_ENGLISH then LATIN_ENGLISH gives MIXED. MIXED never returns to a narrower mode,
      // because it is neither Latin nor voice.
      if (
        previousTypingMode != null &&
          previousTypingMode != TypingMode.UNTOUCHED &&
          currentTypingMode != TypingMode.TOUCHED_BUT_NOT_TYPED
      ) {
        vw.a_2.a.a(
          "previousTypingMode : $previousTypingMode currentTypingMode : $currentTypingMode"
        )
        if (previousTypingMode != currentTypingMode) {
          currentSession?.typingMode =
            if (previousTypingMode.isLatin() && currentTypingMode.isLatin()) {
              TypingMode.LATIN_MIXED
            } else if (previousTypingMode.isVoice() && currentTypingMode.isVoice()) {
              TypingMode.VOICE_MIXED
            } else {
              TypingMode.MIXED
            }
          vw.a_2.a.a("Typing mode updated to : ${currentSession?.typingMode}")
        }
      } else {
        currentSession?.typingMode = currentTypingMode
        vw.a_2.a.a("Typing mode updated to : ${currentSession?.typingMode}")
      }
    }

    // Dropping the buffer also skips the append below. The buffer stays null until it is set again
    // elsewhere.
    if (action !is KeyAction.CodeInput || !KeyboardLayoutState.tracksTypedText()) {
      // Other actions end the tracked text; drop the buffer.
      typingBuffer = null
      return
    }

    // Backspaces are handled in onCodeInput; append the text of other keys.
    if (action.codePoint != -5) {
      val editorText = input.currentText()
      // Every non-backspace code appends the whole current editor text, control codes like 10 and
      // -12 included.
      if (editorText.isNotEmpty()) typingBuffer?.append(editorText)
    }
  }

  /**
   * Ends the active session and, when any sampling config matches it, sends its statistics to the
   * performance analytics URL.
   *
   * @return The payload that is sent, or `null` if there was no session or no sampling config
   *   matched.
   */
  fun reportSession(context: Context): Map<String, Any?>? {
    // Snapshot the typo counts of the typing buffer.
    val snapshot: TypingBuffer.TypoCounts? =
      typingBuffer?.let { TypingBuffer.TypoCounts(it.sentenceTypos, it.singleKeyTypos) }

    // Snapshot the session and end it.
    val (
      packageName,
      samplingConfigs,
      startMs,
      typed,
      firstTouchMs,
      text,
      notBelated,
      keystrokeCount,
      backspaceCount,
      typingMode,
      mixedInput,
      tags) =
      currentSession?.apply { currentSession = null } ?: return null

    // startMs and firstTouchMs must come from SystemClock.elapsedRealtime for these differences to
    // be durations.
    val sessionDurationMs = SystemClock.elapsedRealtime() - startMs
    // -1 means there was no touch. For example, start 1000 and first touch 1450 give an offset of
    // 450.
    val firstTouchOffsetMs = if (firstTouchMs == -1L) -1L else (firstTouchMs - startMs)

    // Precedence is: untouched, then touched but not typed, then mixed input, then the tracked
    // mode.
    var currentTypingMode = typingMode
    if (firstTouchOffsetMs == -1L) {
      currentTypingMode = TypingMode.UNTOUCHED
    } else if (!typed) {
      currentTypingMode = TypingMode.TOUCHED_BUT_NOT_TYPED
    } else if (mixedInput) {
      currentTypingMode = TypingMode.MIXED
    }

    // The HashSet removes duplicates, so two matching rows with the same samplingKey report one
    // bucket.
    val samplingKeys =
      samplingConfigs
        .filter { c ->
          // A null filter lets every session pass.
          val expOk = c.expId == null || c.expId in Experiments.activeIds
          val modeOk = c.modesAllowed == null || currentTypingMode in c.modesAllowed

          expOk && modeOk
        }
        .mapTo(HashSet()) { c -> c.samplingKey }
    // The session was already cleared above, so a session with no matching row is discarded, not
    // kept for later.
    if (samplingKeys.isNotEmpty()) {
      // The text is analysed only when something will be sent.
      val data = TextAnalyzer.analyze(text)
      val payload =
        buildMap<String, Any?> {
            put("language", "bangla")

            val expGroup = RemoteConfig.getString("group")
            put("experiment_group", expGroup)
            put("exp1_group", RemoteConfig.getString("group"))
            put("exp2_group", RemoteConfig.getString("exp2_group"))
            put("exp3_group", RemoteConfig.getString("exp3_group"))
            put("exp4_group", RemoteConfig.getString("exp4_group"))
            put("sampling_buckets", samplingKeys)
            put("package_name", packageName)

            put("backspace_count", backspaceCount)
            // These are null when no typing buffer existed at report time.
            put("single_key_typo_backspace_count", snapshot?.singleKeyTypos)
            put("sentence_typo_backspace_count", snapshot?.sentenceTypos)
            put("keystroke_count", keystrokeCount)
            put("word_count", data.wordCount)
            put("native_word_count", data.nativeWordCount)
            put("sentence_length", data.sentenceLength)
            put("not_belated_count", notBelated)

            /** Comma-separated string like “string,string” */
            put("tags", tags.joinToString(separator = ","))

            put("session_duration_ms", sessionDurationMs)
            put("session_first_touch_offset_ms", firstTouchOffsetMs)
            put("typing_mode", currentTypingMode.value)
            put("android_sdk", Build.VERSION.SDK_INT)

            val settings = SettingsHolder.instance
            put("installation_id", settings.installationId())
            put("user_uuid", settings.userUuid())
            put("first_open_ms", settings.firstOpenMs())
            put("user_now_ms", System.currentTimeMillis())
            val firstOpenMs = settings.firstOpenMs()
            // 86400000 ms is one day. The value is -1 when the first-open time is unknown (-1).
            put(
              "day_from_first_open",
              if (firstOpenMs != -1L) d.w_2.a(firstOpenMs, 86400000L) else -1L,
            )
            put("current_app_version_code", 11745)
            put("first_app_version_code", settings.firstAppVersionCode(0))
          }
      val request =
        MapJsonRequest(
            1,
            RemoteConfig.getString("performance_analytics_url"),
            payload,
            null,
            { },
            null,
          )
          .apply {
            N = RequestRetryPolicy(20000)
            P = "TypingAnalytics"
          }
      RequestQueueProvider.getInstance(context.applicationContext).queue.b(request)
      // The payload is returned once queued. The success listener does nothing and no error
      // listener is set, so the send result is not observed.
      return payload
    }
    return null
  }

  /**
   * Sampling config row.
   *
   * @property sampling Sampling value of the row.
   * @property samplingKey Bucket name reported in `sampling_buckets`.
   * @property expId When non-null, the row applies only while this experiment id is active.
   * @property appsAllowed Package names of the apps allowed by the row.
   * @property modesAllowed When non-null, the row applies only to sessions whose [TypingMode] is in
   *   this list.
   */
  @r_2(generateAdapter = true)
  data class SamplingConfig(
    @param:p_2(name = "sampling") val sampling: Double,
    @param:p_2(name = "sampling_key") val samplingKey: String,
    @param:p_2(name = "exp_id") val expId: String? = null,
    @param:p_2(name = "apps_allowed") val appsAllowed: List<String>? = null,
    @param:p_2(name = "modes_allowed") val modesAllowed: List<TypingMode>? = null,
  )

  /** Input actions recorded in a session. */
  sealed class KeyAction {
    /** Regular keyboard key press with its code point. */
    data class CodeInput(val codePoint: Int) : KeyAction()

    /** Text entered by gesture typing. */
    object GestureTyping : KeyAction()

    /** Text entered by handwriting recognition. */
    object Handwriting : KeyAction()

    /** Text entered by voice input. */
    object Voice : KeyAction()
  }

  /** Typing mode reported for a session. */
  @r_2(generateAdapter = false)
  enum class TypingMode(val value: String) {
    /**
     * value is what reportSession sends as typing_mode. Keep it equal to the annotation name so
     * modes_allowed in configs and the reported mode use the same strings.
     */
    @p_2(name = "latin_native") LATIN_NATIVE("latin_native"),
    @p_2(name = "latin_english") LATIN_ENGLISH("latin_english"),
    @p_2(name = "latin_mixed") LATIN_MIXED("latin_mixed"),
    @p_2(name = "handwriting") HANDWRITING("handwriting"),
    @p_2(name = "native_layout") NATIVE_LAYOUT("native_layout"),
    @p_2(name = "voice_native") VOICE_NATIVE("voice_native"),
    @p_2(name = "voice_english") VOICE_ENGLISH("voice_english"),
    @p_2(name = "voice_romanized") VOICE_ROMANIZED("voice_romanized"),
    @p_2(name = "voice_other") VOICE_OTHER("voice_other"),

    /** Several voice modes in one session. */
    @p_2(name = "voice_mixed") VOICE_MIXED("voice_mixed"),

    /** Input set by gesture typing module. */
    @p_2(name = "gesture_typing") GESTURE_TYPING("gesture_typing"),

    /** Latin layout typing while a custom font is active. */
    @p_2(name = "custom_font") CUSTOM_FONT("custom_font"),

    /** Different kinds of input in one session. */
    @p_2(name = "mixed") MIXED("mixed"),
    /**
     * Set at report time when no first touch was recorded. As a previous mode, it is replaced
     * without merging.
     */
    @p_2(name = "untouched") UNTOUCHED("untouched"),

    /** When not [UNTOUCHED] but no typing action was recorded in the session. */
    @p_2(name = "touched_but_not_typed") TOUCHED_BUT_NOT_TYPED("touched_but_not_typed");

    /**
     * These modes keep their place in recordAction when a key shared by all layouts is typed.
     */
    val doesNotHaveDedicatedLayout: Boolean
      get() = isVoice() || this == GESTURE_TYPING

    /**
     * CUSTOM_FONT is not Latin here, so custom font followed by Latin typing merges to MIXED.
     */
    fun isLatin(): Boolean = this == LATIN_NATIVE || this == LATIN_ENGLISH || this == LATIN_MIXED

    /**
     * This decides VOICE_MIXED merging and feeds doesNotHaveDedicatedLayout.
     */
    fun isVoice(): Boolean = this == VOICE_NATIVE || this == VOICE_ENGLISH || this == VOICE_ROMANIZED ||
      this == VOICE_OTHER || this == VOICE_MIXED
  }
}
