package eventreport.hsview.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one background thread that stores and sends collected events, in the order they come.
 */
public class ExecutorProvider {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
