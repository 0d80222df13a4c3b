/*
 * Serves the Random held in implStorage to RandomSource. The Kotlin null check throws if the
 * storage returns null, before the cast.
 */
package random;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;

public final class ThreadLocalRandomSource extends RandomSource {

   public final ImplStorage implStorage = new ImplStorage();


   @Override
   public final Random getRandom() {
      Object object = this.implStorage.get();
      Intrinsics.checkNotNullExpressionValue(object, "implStorage.get()");
      return (Random) object;
   }

}
