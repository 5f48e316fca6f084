/*
 * Copies each player's game statistics from their attached border and wheat-storage data into any
 * scoreboard objectives whose criteria carry the matching wallsofwheat names. updatePlayerScores
 * reads the server scoreboard once and passes it to five update methods. Each update finds its
 * objective through findObjectiveByCriteria, does nothing when there is none, and otherwise writes
 * one value for the player. Each update catches and logs its own exceptions, so one failing
 * statistic does not stop the others. No state is kept between calls, so scores are only as fresh
 * as the last call.
 */
package net.garbemex.wallsofwheat.scoreboard;

import java.util.Objects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreHolder;
import net.minecraft.world.scores.Scoreboard;
import net.garbemex.wallsofwheat.capability.BorderCapabilities;
import net.garbemex.wallsofwheat.capability.PlayerBorderCapability;
import net.garbemex.wallsofwheat.capability.WheatStorageCapability;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Updates scoreboard scores for players
 */
public final class ScoreboardUpdater {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScoreboardUpdater.class);

    // Criteria names
    private static final String WHEAT_BORDER_TIMER_CRITERIA = "wallsofwheat.wheat_border_timer";
    /**
     * These strings equal the names CustomScoreboardCriteria registers, and an objective is
     * matched only on exact equality, so a rename must be made in both places.
     */
    private static final String TICKETS_BOUGHT_CRITERIA = "wallsofwheat.tickets_bought";
    private static final String BORDER_PENALTIES_CRITERIA = "wallsofwheat.border_penalties_suffered";
    private static final String WHEAT_COUNT_CRITERIA = "wallsofwheat.wheat_count";
    private static final String BORDER_CYCLES_CRITERIA = "wallsofwheat.border_cycles";

    private ScoreboardUpdater() {
    }

    /**
     * Update all scores for a player
     */
    public static void updatePlayerScores(ServerPlayer player) {
        // requireNonNull throws before any score is touched when the player has no server; the
        // single scoreboard fetched here is shared by all five updates.
        Scoreboard scoreboard = Objects.requireNonNull(player.getServer()).getScoreboard();

        updateWheatBorderTimer(player, scoreboard);
        updateTicketsBought(player, scoreboard);
        updateBorderPenaltiesSuffered(player, scoreboard);
        updateWheatCount(player, scoreboard);
        updateBorderCycles(player, scoreboard);
    }

    /**
     * Update border timer score for a player
     */
    private static void updateWheatBorderTimer(ServerPlayer player, Scoreboard scoreboard) {
        Objective objective = findObjectiveByCriteria(scoreboard, WHEAT_BORDER_TIMER_CRITERIA);
        if (objective != null) {
            try {
                PlayerBorderCapability borderCap = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
                // The time is looked up for the dimension the player is in at the moment of the
                // call.
                long timeRemaining = borderCap.getRemainingExpansionTime(player.level().dimension());
                // Scores are ints, so the long is capped before the cast: 3,000,000,000 is stored
                // as 2,147,483,647 instead of wrapping around.
                scoreboard.getOrCreatePlayerScore(ScoreHolder.forNameOnly(player.getName().getString()), objective)
                         .set((int) Math.min(timeRemaining, Integer.MAX_VALUE));
            } catch (Exception e) {
                LOGGER.error("Error updating wheat border timer score", e);
            }
        }
    }

    /**
     * Update tickets bought score for a player
     */
    private static void updateTicketsBought(ServerPlayer player, Scoreboard scoreboard) {
        Objective objective = findObjectiveByCriteria(scoreboard, TICKETS_BOUGHT_CRITERIA);
        if (objective != null) {
            try {
                WheatStorageCapability wheatCap = player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
                // Every score is keyed by a name-only holder built from the player's name string,
                // not by the player entity itself.
                scoreboard.getOrCreatePlayerScore(ScoreHolder.forNameOnly(player.getName().getString()), objective)
                         .set(wheatCap.getTicketsBought());
            } catch (Exception e) {
                LOGGER.error("Error updating tickets bought score", e);
            }
        }
    }

    /**
     * Update border penalties suffered score for a player
     */
    private static void updateBorderPenaltiesSuffered(ServerPlayer player, Scoreboard scoreboard) {
        Objective objective = findObjectiveByCriteria(scoreboard, BORDER_PENALTIES_CRITERIA);
        if (objective != null) {
            try {
                PlayerBorderCapability borderCap = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
                scoreboard.getOrCreatePlayerScore(ScoreHolder.forNameOnly(player.getName().getString()), objective)
                         .set(borderCap.getBorderPenaltiesSuffered());
            } catch (Exception e) {
                LOGGER.error("Error updating border penalties score", e);
            }
        }
    }

    /**
     * Update wheat count score for a player
     */
    private static void updateWheatCount(ServerPlayer player, Scoreboard scoreboard) {
        Objective objective = findObjectiveByCriteria(scoreboard, WHEAT_COUNT_CRITERIA);
        if (objective != null) {
            try {
                WheatStorageCapability wheatCap = player.getData(BorderCapabilities.WHEAT_STORAGE_CAPABILITY);
                long wheatAmount = wheatCap.getWheatAmount();
                // Same upper cap as the border timer, since the wheat amount is also a long.
                scoreboard.getOrCreatePlayerScore(ScoreHolder.forNameOnly(player.getName().getString()), objective)
                         .set((int) Math.min(wheatAmount, Integer.MAX_VALUE));
            } catch (Exception e) {
                LOGGER.error("Error updating wheat count score", e);
            }
        }
    }

    /**
     * Update border cycles score for a player
     */
    private static void updateBorderCycles(ServerPlayer player, Scoreboard scoreboard) {
        Objective objective = findObjectiveByCriteria(scoreboard, BORDER_CYCLES_CRITERIA);
        if (objective != null) {
            try {
                PlayerBorderCapability borderCap = player.getData(BorderCapabilities.PLAYER_BORDER_CAPABILITY);
                scoreboard.getOrCreatePlayerScore(ScoreHolder.forNameOnly(player.getName().getString()), objective)
                         .set(borderCap.getSuccessfulBorderCycles());
            } catch (Exception e) {
                LOGGER.error("Error updating border cycles score", e);
            }
        }
    }

    /**
     * Find an objective by its criteria name
     */
    private static Objective findObjectiveByCriteria(Scoreboard scoreboard, String criteriaName) {
        try {
            // Returns the first objective whose criteria name matches, so when several objectives
            // share one criteria only the first one iterated is updated; an error during the scan
            // is logged and treated as no match.
            for (Objective objective : scoreboard.getObjectives()) {
                if (objective.getCriteria().getName().equals(criteriaName)) {
                    return objective;
                }
            }
        } catch (Exception e) {
            LOGGER.error("Error finding objective by criteria: {}", criteriaName, e);
        }
        // null tells each caller to skip its update.
        return null;
    }
}
