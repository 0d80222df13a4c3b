/*
 * Contract for components that can be registered with session details, reset and asked whether
 * they are enabled. It also declares the session kinds and a value type wrapping a session id.
 */
package session;

import kotlin.jvm.internal.Intrinsics;

public interface SessionHandler {

   public void register(SessionDetails details);

   void reset();

   public boolean isEnabled();

   public enum SessionKind {
      CRASHLYTICS,
      PERFORMANCE,
      MATT_SAYS_HI
   }

   /**
    * Session details
    */
   public static final class SessionDetails {
      /**
       * Equality and hashCode depend on this id alone, so two instances with equal ids are
       * interchangeable as map keys.
       */
      public final String sessionId;


      public SessionDetails(String sessionId) {
         // A null id is rejected here, so the later equals and hashCode calls never see a null id.
         Intrinsics.checkNotNullParameter(sessionId, "sessionId");
         this.sessionId = sessionId;
      }

      @Override
      public final String toString() {
         StringBuilder sb = new StringBuilder("SessionDetails(sessionId=");
         sb.append(this.sessionId);
         sb.append(')');
         return sb.toString();
      }

      @Override
      public final boolean equals(Object o) {
         if (this == o) {
            return true;
         } else if (!(o instanceof SessionDetails)) {
            return false;
         } else {
            SessionDetails sessionDetails = (SessionDetails) o;
            if (!Intrinsics.areEqual(this.sessionId, sessionDetails.sessionId)) {
               return false;
            }
            return true;
         }
      }

      @Override
      public final int hashCode() {
         return this.sessionId.hashCode();
      }
   }
}
