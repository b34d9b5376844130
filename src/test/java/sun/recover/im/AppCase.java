package sun.recover.im;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

/** Base of the tests that run the app: a fresh start before each, and its background work settled after it. */
@RunWith(AppTestRunner.class)
public abstract class AppCase {
    @Before
    public void startFresh() {
        AppLauncher.reset();
    }

    @After
    public void settle() {
        AppLauncher.end();
    }
}
