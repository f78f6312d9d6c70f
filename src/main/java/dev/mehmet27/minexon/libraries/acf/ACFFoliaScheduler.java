/*
 * A Paper scheduler subclass built on Bukkit's async scheduler, for Folia servers.
 */
package dev.mehmet27.minexon.libraries.acf;

import org.bukkit.Bukkit;

/** Scheduler for Folia. */
@Deprecated
public class ACFFoliaScheduler extends ACFPaperScheduler {
  public ACFFoliaScheduler() {
    super(Bukkit.getAsyncScheduler());
  }
}
