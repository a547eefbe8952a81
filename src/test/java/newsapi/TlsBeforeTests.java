/*
 * Surefire's JUnit listener (the pom's surefire properties): the JDK's TLS classes get their first use before any
 * test, from the stand-in server's key (Tls.serverContext), so that an https call that an ad SDK's own thread makes
 * during a test, while Conscrypt stands first, cannot leave them uninitialisable for every later test.
 */
package newsapi;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public final class TlsBeforeTests extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        Tls.serverContext();
    }
}
