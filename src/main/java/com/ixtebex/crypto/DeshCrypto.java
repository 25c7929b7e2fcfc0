/*
 * Computes a keyed hash of a string and hex-encodes it. On the first call it loads the native
 * library and fetches the key, then caches both in static volatile fields so later calls skip that
 * work. Any failure along the way, whether checked or not, is rethrown unchanged through
 * sneakyThrow instead of being wrapped.
 */
package com.ixtebex.crypto;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kotlin.text.Charsets;

public final class DeshCrypto {

  public static final DeshCrypto INSTANCE = new DeshCrypto();

  public static volatile boolean libraryLoaded = false;
  public static volatile byte[] keyBytes = null;

  private native byte[] getKeyBytes();

  /** Returns the lowercase hex HMAC-SHA256 of the given string, keyed with the native key. */
  public final String hmacHex(String rawUrl) {
    try {
      if (!libraryLoaded) {
        System.loadLibrary("deshcrypto");
        libraryLoaded = true;
      }

      if (keyBytes == null) {
        keyBytes = this.getKeyBytes();
      }

      SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "HmacSHA256");
      final Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(secretKeySpec);
      final byte[] mac_data = mac.doFinal(rawUrl.getBytes(Charsets.UTF_8));

      final String hexAlphabet = "0123456789abcdef";
      final StringBuilder hex = new StringBuilder(2 * mac_data.length);
      // Each byte becomes two characters, high nibble first, with the mask removing sign
      // extension: byte 0xA7 gives 'a' then '7', and -1 gives "ff", so the output length is twice
      // the MAC length.
      for (byte b : mac_data) {
        hex.append(hexAlphabet.charAt((b & 0xFF) >>> 4)).append(hexAlphabet.charAt(b & 0x0F));
      }
      return hex.toString();
    } catch (Throwable e) {
      throw DeshCrypto.<RuntimeException>sneakyThrow(e);
    }
  }

  // Rethrows any throwable, checked or not, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable)
      throws T {
    throw (T) throwable;
  }
}
