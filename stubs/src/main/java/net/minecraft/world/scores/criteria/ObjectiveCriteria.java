// Stand-in for Minecraft: scoreboard criteria, registered by name.
package net.minecraft.world.scores.criteria;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class ObjectiveCriteria {
    private static final Map<String, ObjectiveCriteria> CRITERIA_CACHE = new HashMap<>();
    public static final ObjectiveCriteria DUMMY = registerCustom("dummy", false, RenderType.INTEGER);
    private final String name;

    /**
     * Drops readOnly and renderType, which Minecraft's criteria keep and report through isReadOnly
     * and getDefaultRenderType.
     */
    protected ObjectiveCriteria(String name, boolean readOnly, RenderType renderType) {
        this.name = name;
    }

    private static ObjectiveCriteria registerCustom(String name, boolean readOnly, RenderType renderType) {
        ObjectiveCriteria criteria = new ObjectiveCriteria(name, readOnly, renderType);
        CRITERIA_CACHE.put(name, criteria);
        return criteria;
    }

    public static Optional<ObjectiveCriteria> byName(String name) { return Optional.ofNullable(CRITERIA_CACHE.get(name)); }

    public static java.util.Set<String> names() { return CRITERIA_CACHE.keySet(); }

    public String getName() { return name; }

    public enum RenderType { INTEGER, HEARTS }
}
