/*
 * Names analytics events; its one value marks an opened FAQ shortcut.
 */
package events

enum class AnalyticsEvent { FAQ_SHORTCUT_OPENED }
