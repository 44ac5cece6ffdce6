/*
 * Plain JUnit tests of the dispatcher's host limit and promotion, the form's percent-encoding, and
 * URL checks.
 */
package z3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.intercept.CallTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ClientTest {
    @Test
    public void dispatcherRunsAtMostFivePerHostAndPromotesTheNextWhenOneFinishes() {
        Dispatcher dispatcher = new Dispatcher();
        List<Runnable> started = new ArrayList<>();
        // Records tasks instead of running them, so none finish on their own.
        dispatcher.executor = started::add;
        CallTask first = new CallTask(null, null);
        dispatcher.readyCalls.add(first);
        for (int i = 0; i < 5; i++) {
            CallTask sameHost = new CallTask(null, null);
            // Sharing one counter makes these tasks count as the same host.
            sameHost.callsPerHost = first.callsPerHost;
            dispatcher.readyCalls.add(sameHost);
        }
        dispatcher.readyCalls.add(new CallTask(null, null));
        // First plus four more reach the count of 5, so the sixth same-host task waits and the
        // other-host task starts: 6 started, 1 queued.
        dispatcher.promoteAndExecute();
        assertEquals(6, started.size());
        assertEquals(1, dispatcher.readyCalls.size());
        // Finishing one drops the count to 4, so the waiting task starts.
        dispatcher.finished(first);
        assertEquals(7, started.size());
        assertEquals(0, dispatcher.readyCalls.size());
    }

    @Test
    public void formIsPercentEncodedAndUrlsNeedHttpAndAHost() {
        FormBodyBuilder form = new FormBodyBuilder().add("bundle id", "a&b=é");
        // Space becomes %20, & becomes %26, = becomes %3D and é becomes %C3%A9.
        assertEquals("bundle%20id=a%26b%3D%C3%A9", new FormBody(form.names, form.values).content());
        assertEquals("127.0.0.1", new HttpUrlBuilder().parse(null, "http://127.0.0.1:8765/c").build().host);
        assertThrows(IllegalArgumentException.class, () -> new HttpUrlBuilder().parse(null, "ftp://host/").build());
        assertThrows(IllegalArgumentException.class, () -> new HttpUrlBuilder().parse(null, "http:/path").build());
    }
}
