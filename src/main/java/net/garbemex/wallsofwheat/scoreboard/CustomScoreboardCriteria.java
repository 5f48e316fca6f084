package net.garbemex.wallsofwheat.scoreboard;

import java.lang.reflect.Method;

import net.minecraft.world.scores.criteria.ObjectiveCriteria;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom scoreboard criteria for Walls of Wheat game statistics
 * This class registers custom scoreboard criteria using reflection.
 */
public class CustomScoreboardCriteria {

    private static final Logger LOGGER = LoggerFactory.getLogger(CustomScoreboardCriteria.class);

    // Register all custom scoreboard criteria using reflection
    public static final ObjectiveCriteria WHEAT_BORDER_TIMER = registerCriteria(
        "wallsofwheat.wheat_border_timer", false, ObjectiveCriteria.RenderType.INTEGER);

    /**
     * Each field calls registerCriteria during static initialization, so registration happens the
     * first time this class is loaded.
     */
    public static final ObjectiveCriteria TICKETS_BOUGHT = registerCriteria(
        "wallsofwheat.tickets_bought", false, ObjectiveCriteria.RenderType.INTEGER);

    public static final ObjectiveCriteria BORDER_PENALTIES_SUFFERED = registerCriteria(
        "wallsofwheat.border_penalties_suffered", false, ObjectiveCriteria.RenderType.INTEGER);

    public static final ObjectiveCriteria WHEAT_COUNT = registerCriteria(
        "wallsofwheat.wheat_count", false, ObjectiveCriteria.RenderType.INTEGER);

    public static final ObjectiveCriteria BORDER_CYCLES = registerCriteria(
        "wallsofwheat.border_cycles", false, ObjectiveCriteria.RenderType.INTEGER);
    
    /**
     * Register a custom criteria using reflection
     */
    private static ObjectiveCriteria registerCriteria(String name, boolean readOnly, ObjectiveCriteria.RenderType renderType) {
        // Reflection reaches ObjectiveCriteria.registerCustom, which is not reachable directly;
        // setAccessible lifts that check.
        try {
            // Try to register the criteria using reflection
            Method registerMethod = ObjectiveCriteria.class.getDeclaredMethod("registerCustom",
                String.class, boolean.class, ObjectiveCriteria.RenderType.class);
            registerMethod.setAccessible(true);
            // Null receiver because registerCustom is static.
            return (ObjectiveCriteria) registerMethod.invoke(null, name, readOnly, renderType);
        } catch (Exception e) {
            // If registration fails, create a minimal implementation
            LOGGER.warn("Could not register scoreboard criteria {}; using an unregistered one", name, e);
            return new CustomCriteria(name, readOnly, renderType);
        }
    }
    
    /**
     * Custom ObjectiveCriteria implementation for our criteria
     */
    private static class CustomCriteria extends ObjectiveCriteria {
        /**
         * If reflection fails for any reason, this subclass builds a criteria object directly from
         * the same name, read-only flag and render type.
         */
        protected CustomCriteria(String name, boolean readonly, RenderType renderType) {
            super(name, readonly, renderType);
        }
    }
    
    /**
     * Initialize all custom criteria
     */
    public static void init() {
        // This method is called to ensure the class is loaded and criteria are registered
        LOGGER.info("Custom scoreboard criteria initialized");
    }
}
