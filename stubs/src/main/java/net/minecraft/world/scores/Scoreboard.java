// Stand-in for Minecraft: objectives and the scores of each holder.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<String, Map<Objective, Integer>> scores = new HashMap<>();

    public Objective addObjective(String name, ObjectiveCriteria criteria) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective already exists by the name '" + name + "'");
        Objective objective = new Objective(name, criteria);
        objectives.put(name, objective);
        return objective;
    }

    public Objective getObjective(String name) { return objectives.get(name); }
    public Collection<Objective> getObjectives() { return objectives.values(); }

    public Integer getScore(String holder, Objective objective) {
        Map<Objective, Integer> held = scores.get(holder);
        return held == null ? null : held.get(objective);
    }

    public ScoreAccess getOrCreatePlayerScore(ScoreHolder holder, Objective objective) {
        Map<Objective, Integer> held = scores.computeIfAbsent(holder.getScoreboardName(), k -> new HashMap<>());
        held.putIfAbsent(objective, 0);
        return new ScoreAccess() {
            @Override public int get() { return held.get(objective); }
            @Override public void set(int value) { held.put(objective, value); }
        };
    }
}
