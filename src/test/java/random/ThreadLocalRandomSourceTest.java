/*
 * Checks that ThreadLocalRandomSource gives each thread its own Random and returns the same one on
 * every call within a thread. Also checks that RandomSource.nextRandomInt draws from whatever
 * getRandom returns.
 */
package random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class ThreadLocalRandomSourceTest {

   @Test
   public void eachThreadKeepsItsOwnRandom() throws InterruptedException {
      ThreadLocalRandomSource source = new ThreadLocalRandomSource();
      Random mine = source.getRandom();
      AtomicReference<Random> other = new AtomicReference<>();
      Thread thread = new Thread(() -> other.set(source.getRandom()));
      thread.start();
      // join makes sure the other thread has finished and its stored Random is visible before the
      // checks.
      thread.join();

      assertSame(mine, source.getRandom());
      assertNotSame(mine, other.get());
   }

   @Test
   public void nextRandomIntDrawsFromGetRandom() {
      RandomSource seeded = new RandomSource() {
         private final Random random = new Random(42);

         @Override
         public Random getRandom() {
            return random;
         }
      };
      // A Random with the same seed yields the same sequence. Matching two draws shows that
      // nextRandomInt keeps advancing the one Random rather than starting a fresh one each call.
      Random expected = new Random(42);

      assertEquals(expected.nextInt(), seeded.nextRandomInt());
      assertEquals(expected.nextInt(), seeded.nextRandomInt());
   }
}
