/*
 * Process-wide singleton that scrambles text by XOR with a fixed key and then Base64-encodes the
 * result, alongside a static enabled flag. The $default bridges fill in omitted arguments from
 * their bit masks, ignore their handler argument and forward to the instance methods.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import kotlin.text.Charsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class XorBase64Codec {
   /**
    * Static, so every caller of setEnabled and isEnabled shares one value across the process; it
    * starts false.
    */
   public static boolean enabled;
   @NotNull
   public static final XorBase64Codec INSTANCE = new XorBase64Codec();

   // default-argument bridge: bit 2 of the mask makes tagItem default to true
   public static boolean isTagEnabled$default(XorBase64Codec codec, String tag, boolean tagItem, int mask, Object handler) {
      if ((mask & 2) != 0) {
         tagItem = true;
      }

      return codec.isTagEnabled(tag, tagItem);
   }

   // default-argument bridge: bit 2 of the mask makes install default to false
   public static String getExternalPath$default(XorBase64Codec codec, Context context, boolean install, int mask, Object handler) {
      if ((mask & 2) != 0) {
         install = false;
      }

      return codec.getExternalPath(context, install);
   }

   // default-argument bridge: bit 1 of the mask makes enabled default to false
   public static void setTracking$default(XorBase64Codec codec, boolean enabled, int mask, Object handler) {
      if ((mask & 1) != 0) {
         enabled = false;
      }

      codec.setTracking(enabled);
   }

   // XORs the text with a repeating key, then Base64-encodes the UTF-8 bytes without line wrapping
   @NotNull
   public final String encode(@Nullable String text) {
      String result;
      // isEmpty is true for both null and "", so either input returns an empty string without
      // touching the key.
      if (!TextUtils.isEmpty(text) && text != null) {
         StringBuilder stringBuilder = new StringBuilder();
         // The key has 7 characters, so the key index cycles: text positions 0 and 7 both XOR with
         // the key's first character, and position 8 with its second.
         int keyLen = "XOR_KEY".length();
         int position = 0;

         for(int i = 0; position < text.length(); ++position) {
            // i and position advance together, so index always equals position.
            int index = i++;
            char ch = text.charAt(position);
            int code = "XOR_KEY".charAt(index % keyLen) ^ ch;
            if ('\0' <= code && '\uffff' >= code) {
               char encodedChar = (char)code;
               stringBuilder.append(encodedChar);
            } else {
               throw new IllegalArgumentException("Invalid Char code: " + code);
            }
         }

         String scrambled = stringBuilder.toString();
         // XOR can produce control or non-ASCII characters, and UTF-8 writes those above 0x7F as
         // two or three bytes, so the Base64 output can be longer than for the plain text.
         byte[] bytes = scrambled.getBytes(Charsets.UTF_8);
         // NO_WRAP keeps the result on a single line with no trailing newline.
         result = Base64.encodeToString(bytes, Base64.NO_WRAP);
      } else {
         result = "";
      }

      return result;
   }

   public final boolean isEnabled() {
      return enabled;
   }

   public final void setEnabled(boolean enabled) {
      XorBase64Codec.enabled = enabled;
   }

   public final void setTracking(boolean enabled) {
   }

   @NotNull
   public final String getRootPath(@NotNull Context context) {
      return "";
   }

   @NotNull
   public final String getCachePath(@NotNull Context context) {
      return "";
   }

   @NotNull
   public final String getExternalPath(@NotNull Context context, boolean install) {
      return "";
   }

   @NotNull
   public final String getDataPath(@NotNull Context context) {
      return "";
   }

   public final boolean isTagEnabled(@NotNull String tag, boolean tagItem) {
      return false;
   }

   public final void setDebug(boolean isDebug) {
   }
}
