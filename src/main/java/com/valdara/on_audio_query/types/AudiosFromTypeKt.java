/*
 * Maps a query type code from 0 to 5 to a SQL selection clause with one "?" placeholder that the
 * caller binds to the value it is matching. Any other code throws.
 */
package com.valdara.on_audio_query.types;

import android.annotation.SuppressLint;

import org.jetbrains.annotations.NotNull;

public final class AudiosFromTypeKt {
   @NotNull
   @SuppressLint({"InlinedApi"})
   public static final String checkAudiosFromType(int audiosFromType) {
      String dataColumn;
      switch(audiosFromType) {
      case 0:
         dataColumn = "album like ?";
         break;
      case 1:
         dataColumn = "album_id like ?";
         break;
      case 2:
         dataColumn = "artist like ?";
         break;
      case 3:
         dataColumn = "artist_id like ?";
         break;
      case 4:
         // Leading and trailing spaces are trimmed from genre before the comparison, so padded
         // stored values still match.
         dataColumn = "TRIM(\"genre\") like ?";
         break;
      case 5:
         dataColumn = "genre_id like ?";
         break;
      default:
         // The throw keyword tells the compiler this branch never completes, so dataColumn counts
         // as assigned. sneakyThrow itself raises the checked Exception without wrapping it.
         throw sneakyThrow(new Exception("[checkAudiosFromType] value don't exist!"));
      }

      return dataColumn;
   }

   // Rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime and T is inferred as an unchecked type at the call
      // site, so the checked exception propagates without a throws clause.
      throw (T) thrown;
   }
}
