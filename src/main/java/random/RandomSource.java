/*
 * Adapts java.util.Random to RandomBase: each nextRandomInt call draws from whichever Random
 * getRandom returns.
 */
package random;

import java.util.Random;

public abstract class RandomSource extends RandomBase {

   /**
    * @return Random number generator
    */
   public abstract Random getRandom();

   @Override
   public final int nextRandomInt() {
      return getRandom().nextInt();
   }
}
