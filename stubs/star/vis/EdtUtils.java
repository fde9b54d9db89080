// Stand-in for the host program's class: it is not part of this module.
package star.vis;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

/** Runs work on the Swing event thread. */
public class EdtUtils {

  public static void invokeLater(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  /** Runs r on the event thread and waits for it; on the event thread it runs at once. */
  public static void invokeAndWait(Runnable r) throws InterruptedException, InvocationTargetException {
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeAndWait(r);
  }

  /** Like invokeAndWait, but a failure of r is thrown as it is. */
  public static void invoke(Runnable r) {
    try {
      invokeAndWait(r);
    } catch (InvocationTargetException e) {
      Throwable t = e.getCause();
      if (t instanceof RuntimeException)
        throw (RuntimeException) t;
      if (t instanceof Error)
        throw (Error) t;
      throw new RuntimeException(t);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /** The supplier runs off the event thread, then the consumer gets its result on the event thread. */
  public static <T> void supplyAsync(Supplier<T> background, Consumer<T> onEdt) {
    CompletableFuture.supplyAsync(background).whenComplete((value, error) -> {
      if (error != null)
        error.printStackTrace();
      else
        invokeLater(() -> onEdt.accept(value));
    });
  }
}
