// Stand-in for Minecraft: the advancements loaded from the world's datapacks, and what each player has done of them.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerAdvancementManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ServerAdvancementManager.class);

    public record Criterion(ResourceLocation advancement, String name, CriterionTrigger<?> trigger, Object instance) {}

    private final List<Criterion> criteria = new ArrayList<>();
    private final Map<ResourceLocation, Integer> criteriaCount = new HashMap<>();
    /**
     * Progress lives only in memory here; Minecraft saves each player's progress under the world's
     * advancements folder.
     */
    private final Map<UUID, Set<String>> done = new HashMap<>();

    /** Reads datapacks/PACK/data/NAMESPACE/advancement/**.json under the world folder. */
    public void load(Path worldFolder) {
        // Only unpacked packs in the world's datapacks folder are read here, not zipped packs or
        // the built-in data Minecraft also loads.
        Path packs = worldFolder.resolve("datapacks");
        if (!Files.isDirectory(packs)) return;
        try (Stream<Path> files = Files.walk(packs)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                Path relative = packs.relativize(file);
                if (relative.getNameCount() < 5 || !relative.getName(1).toString().equals("data") || !relative.getName(3).toString().equals("advancement")) continue;
                String path = relative.subpath(4, relative.getNameCount()).toString().replace('\\', '/');
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(relative.getName(2).toString(), path.substring(0, path.length() - 5));
                try (Reader reader = Files.newBufferedReader(file)) {
                    loadAdvancement(id, JsonParser.parseReader(reader).getAsJsonObject());
                } catch (RuntimeException e) {
                    LOGGER.error("Couldn't load advancement {}: {}", id, e.getMessage());
                }
            }
        } catch (IOException e) {
            LOGGER.error("Couldn't read datapacks", e);
        }
        LOGGER.info("Loaded {} advancements", criteriaCount.size());
    }

    private void loadAdvancement(ResourceLocation id, JsonObject json) {
        List<Criterion> loaded = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("criteria").entrySet()) {
            JsonObject criterion = entry.getValue().getAsJsonObject();
            String triggerId = criterion.get("trigger").getAsString();
            CriterionTrigger<?> trigger = BuiltInRegistries.TRIGGER_TYPES.get(ResourceLocation.parse(triggerId));
            if (trigger == null) throw new IllegalArgumentException("Unknown trigger " + triggerId);
            JsonElement conditions = criterion.has("conditions") ? criterion.get("conditions") : new JsonObject();
            loaded.add(new Criterion(id, entry.getKey(), trigger, trigger.codec().decode(conditions)));
        }
        criteria.addAll(loaded);
        criteriaCount.put(id, loaded.size());
    }

    public List<Criterion> criteriaOf(CriterionTrigger<?> trigger) {
        return criteria.stream().filter(c -> c.trigger() == trigger).toList();
    }

    /** Marks the criterion done; the advancement is granted when all of its criteria are. */
    public void award(ServerPlayer player, Criterion criterion) {
        Set<String> playerDone = done.computeIfAbsent(player.getUUID(), k -> new HashSet<>());
        if (!playerDone.add(criterion.advancement() + "/" + criterion.name())) return;
        long count = playerDone.stream().filter(k -> k.startsWith(criterion.advancement() + "/")).count();
        // Every criterion is required here; the advancement's "requirements" field, which
        // Minecraft reads to allow alternatives, is ignored.
        if (count == criteriaCount.get(criterion.advancement())) player.show("advancement granted: " + criterion.advancement());
    }
}
