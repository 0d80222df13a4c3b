/*
 * Abstract source of random ints whose process-wide sharedSource is chosen by
 * PlatformImplementations. SerializableRandom forwards each call to that shared source at call
 * time.
 */
package random;

import java.io.Serializable;

public abstract class RandomBase {

   public static final SerializableRandom defaultInstance = new SerializableRandom();

   /**
    * Returns a random Int
    */
   public abstract int nextRandomInt();

   public static final class SerializableRandom extends RandomBase implements Serializable {

      @Override
      public final int nextRandomInt() {
         return sharedSource.nextRandomInt();
      }
   }

   public static final RandomBase sharedSource;

   static {
      sharedSource = PlatformImplementations.IMPLEMENTATIONS.defaultPlatformRandom();
   }
}
