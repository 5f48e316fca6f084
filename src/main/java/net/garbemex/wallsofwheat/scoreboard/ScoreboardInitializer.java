package net.garbemex.wallsofwheat.scoreboard;

import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Initializes Walls of Wheat scoreboard criteria
 * This class logs information about available scoreboard criteria for the game.
 */
public final class ScoreboardInitializer {

    /**
     * Only logs the criteria names; the criteria objects themselves come from
     * CustomScoreboardCriteria.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ScoreboardInitializer.class);

    /**
     * Not synchronized: two threads calling at once could both pass the check and log twice.
     */
    private static boolean initialized = false;

    private ScoreboardInitializer() {
    }

    // Criteria names
    private static final String WHEAT_BORDER_TIMER_CRITERIA = "wallsofwheat.wheat_border_timer";
    /**
     * These strings must match the names in CustomScoreboardCriteria and ScoreboardUpdater;
     * nothing links them.
     */
    private static final String TICKETS_BOUGHT_CRITERIA = "wallsofwheat.tickets_bought";
    private static final String BORDER_PENALTIES_CRITERIA = "wallsofwheat.border_penalties_suffered";
    private static final String WHEAT_COUNT_CRITERIA = "wallsofwheat.wheat_count";
    private static final String BORDER_CYCLES_CRITERIA = "wallsofwheat.border_cycles";

    /**
     * Initialize scoreboard criteria once
     * Logs information about what criteria are available
     */
    public static void initializeScoreboardObjectives(MinecraftServer server) {
        // Later calls return at once, so the list is logged once per class load, not once per
        // server.
        if (initialized) {
            return;
        }
        initialized = true;

        // Log what criteria are available
        LOGGER.info("Walls of Wheat scoreboard criteria registered:");
        LOGGER.info("  - {} (Border timer)", WHEAT_BORDER_TIMER_CRITERIA);
        LOGGER.info("  - {} (Tickets bought)", TICKETS_BOUGHT_CRITERIA);
        LOGGER.info("  - {} (Border penalties)", BORDER_PENALTIES_CRITERIA);
        LOGGER.info("  - {} (Wheat count)", WHEAT_COUNT_CRITERIA);
        LOGGER.info("  - {} (Border cycles)", BORDER_CYCLES_CRITERIA);
    }
}
