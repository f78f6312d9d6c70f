// Stand-in for the Paper server API, which no registry serves: only what Minexon and XSeries call.
package io.papermc.paper.threadedregions.scheduler;

/** Paper's scheduler off the main thread; the stand-in server runs no such tasks. */
public interface AsyncScheduler {
}
