package random;

import b7.h_2;

import java.util.Random;

public final class ThreadLocalRandomSource extends RandomSource {

   public final ImplStorage implStorage = new ImplStorage();


   @Override
   public final Random getRandom() {
      Object object = this.implStorage.get();
      h_2.d(object, "implStorage.get()");
      return (Random) object;
   }

}
