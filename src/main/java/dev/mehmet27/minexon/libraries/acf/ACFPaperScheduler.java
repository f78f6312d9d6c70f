package dev.mehmet27.minexon.libraries.acf;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;

/** Scheduler for Paper: holds the scheduler for work off the main thread. */
public class ACFPaperScheduler {
    private final AsyncScheduler scheduler;

    public ACFPaperScheduler(AsyncScheduler scheduler) {
        this.scheduler = scheduler;
    }
}
