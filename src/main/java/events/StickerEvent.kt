/*
 * The two outcomes of a sticker import: one for success and one for failure.
 */
package events

enum class StickerEvent { IMPORT_STICKER_SUCCESS, IMPORT_STICKER_FAILED }
