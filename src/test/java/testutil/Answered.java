package testutil;

import com.android.volley.RequestQueue;
import com.obvevex.jiadian.net.RequestManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the app's requests on its Volley queue, to wait until every one sent so far has been
 * answered (its listener has run): screens that send the same request twice (onCreate and
 * onResume) are then settled before a test taps on.
 */
public class Answered {
	private final AtomicInteger mQueued = new AtomicInteger();
	private final AtomicInteger mFinished = new AtomicInteger();

	/** Starts counting on the queue of the test's application: make it before the screen opens. */
	public Answered() {
		RequestManager.getRequestQueue().addRequestEventListener((request, event) -> {
			if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
				mQueued.incrementAndGet();
			} else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
				mFinished.incrementAndGet();
			}
		});
	}

	/** Runs the main looper until all requests sent so far are answered. */
	public void all() {
		Wait.until(() -> mFinished.get() == mQueued.get());
	}
}
