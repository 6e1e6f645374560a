// Stand-in of the IntelliJ Platform API: the application. invokeLater runs on the Swing thread, pooled work on a
// thread pool, read and write actions run inline on the caller's thread.
package standin.ide;

import com.intellij.openapi.application.Application;

import javax.swing.SwingUtilities;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ApplicationImpl extends ComponentManagerImpl implements Application {
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "ApplicationImpl pooled thread");
        t.setDaemon(true);
        return t;
    });

    public ApplicationImpl() { super(new MessageBusImpl(null)); }

    @Override
    protected Map<String, String> serviceRegistrations() { return Host.plugin().applicationServices; }

    @Override
    public void invokeLater(Runnable runnable) { SwingUtilities.invokeLater(runnable); }

    @Override
    public void invokeAndWait(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new RuntimeException(e.getCause());
        }
    }

    @Override
    public Future<?> executeOnPooledThread(Runnable runnable) { return pool.submit(runnable); }

    @Override
    public <T> Future<T> executeOnPooledThread(Callable<T> callable) { return pool.submit(callable); }

    @Override
    public void saveAll() { com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().saveAllDocuments(); }

    @Override
    public void runWriteAction(Runnable action) { action.run(); }

    @Override
    public boolean isDispatchThread() { return SwingUtilities.isEventDispatchThread(); }
}
