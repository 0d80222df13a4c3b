/*
 * Checks SessionHandler.SessionDetails as a value. Its equality and hash code follow the session
 * id, and toString prints that id. A null id is expected to throw NullPointerException at
 * construction.
 */
package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class SessionHandlerTest {

   @Test
   public void detailsAreEqualByIdAndPrintTheirId() {
      SessionHandler.SessionDetails details = new SessionHandler.SessionDetails("abc");

      assertEquals(new SessionHandler.SessionDetails("abc"), details);
      assertEquals(new SessionHandler.SessionDetails("abc").hashCode(), details.hashCode());
      assertNotEquals(new SessionHandler.SessionDetails("abd"), details);
      // A String holding the same text is not equal to the details, so equals checks the type as
      // well as the id.
      assertNotEquals("abc", details);
      assertEquals("SessionDetails(sessionId=abc)", details.toString());
   }

   @Test
   public void detailsRejectANullId() {
      assertThrows(NullPointerException.class, () -> new SessionHandler.SessionDetails(null));
   }
}
