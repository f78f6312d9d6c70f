package dev.mehmet27.minexon.libraries.acf;

/**
 * Command completions for Paper, the same as {@link BukkitCommandCompletions}.
 */
@SuppressWarnings("ALL")
public class PaperCommandCompletions extends BukkitCommandCompletions {

    /**
     * @param manager The command manager
     */
    public PaperCommandCompletions(PaperCommandManager manager) {
        // Adds no behaviour; every completion comes from BukkitCommandCompletions.
        super(manager);
    }
}
