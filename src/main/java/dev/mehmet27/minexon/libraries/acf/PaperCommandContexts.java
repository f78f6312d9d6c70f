package dev.mehmet27.minexon.libraries.acf;

/**
 * Command contexts for Paper, the same as {@link BukkitCommandContexts}.
 */
@SuppressWarnings("ALL")
public class PaperCommandContexts extends BukkitCommandContexts {

    /**
     * @param manager The command manager
     */
    public PaperCommandContexts(PaperCommandManager manager) {
        // Adds no behaviour; every context comes from BukkitCommandContexts.
        super(manager);
    }
}
