/*
 * run blocks until main returns and the helper thread ends, then gives back what the driver threw,
 * or null. The driver runs on the helper thread and not the UI thread, so it has to reach widgets
 * through the Display's exec methods.
 */
package swt.proba;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;

/** Runs a program's main on this thread and, once its Display is up, drives it from a second thread. */
final class SwtMainRun {

    static Throwable run(Runnable main, Consumer<Display> driver) throws InterruptedException {
        Thread ui = Thread.currentThread();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread t = new Thread(() -> {
            try {
                Display d;
                // Polls every 20 ms until a Display bound to the calling thread exists.
                while ((d = Display.findDisplay(ui)) == null) {
                    Thread.sleep(20);
                }
                // Waits 1.5 s so that main has time to open its shells before the driver starts.
                Thread.sleep(1500);
                driver.accept(d);
            } catch (Throwable ex) {
                failure.set(ex);
            } finally {
                // The shells are disposed even after a failure, on the UI thread through
                // asyncExec, so that main's event loop can end; t.join would otherwise wait
                // forever.
                Display d = Display.findDisplay(ui);
                if (d != null && !d.isDisposed()) {
                    d.asyncExec(() -> { for (var s : d.getShells()) s.dispose(); });
                }
            }
        });
        t.start();
        main.run();
        t.join();
        return failure.get();
    }
}
