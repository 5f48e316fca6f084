// Stand-in for Minecraft: a scoreboard objective.
package net.minecraft.world.scores;

import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Objective {
    private final String name;
    private final ObjectiveCriteria criteria;

    public Objective(String name, ObjectiveCriteria criteria) {
        this.name = name;
        this.criteria = criteria;
    }

    public String getName() { return name; }
    public ObjectiveCriteria getCriteria() { return criteria; }
}
