/*
 * The WhatsApp variants as singleton objects. The sealed class admits no others, and
 * StickerDirectory builds its paths from packageName and rootFolder.
 */
package whatsapp

/** An installed form of WhatsApp, by its package and its media folders. */
sealed class WhatsAppVariant(val packageName: String, val rootFolder: String, val stickersFolder: String) {
  object StandardVariant : WhatsAppVariant("com.whatsapp", "WhatsApp", "WhatsApp Stickers")

  object BusinessVariant : WhatsAppVariant("com.whatsapp.w4b", "WhatsApp Business", "WhatsApp Business Stickers")
}
