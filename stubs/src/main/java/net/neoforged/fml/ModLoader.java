// Stand-in for NeoForge FML: finds the mod through its neoforge.mods.toml, builds it with its bus, registers its subscribers and posts the loading events.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the whole load in one call on the calling thread, while FML steps through lifecycle stages
 * and dispatches some events to mods in parallel.
 */
public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static ModContainer loaded;

    /** Loads the mod once per process; the game folder holds config/MODID-common.toml. */
    public static synchronized ModContainer load(Path gameFolder) {
        if (loaded != null) return loaded;
        try {
            URL toml = ModLoader.class.getClassLoader().getResource(MODS_TOML);
            if (toml == null) throw new IllegalStateException("No " + MODS_TOML + " on the class path");
            // Takes only the first modId line matched by a pattern, while FML parses the file as
            // TOML and can load several mods from it.
            String modId = readModId(toml);
            Path root = Path.of(toml.toURI()).getParent().getParent();
            IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            ModContainer container = new ModContainer(modId);
            List<Class<?>> modClasses = new ArrayList<>();
            List<Class<?>> subscribers = new ArrayList<>();
            for (String name : candidateClasses(root)) {
                Class<?> type = Class.forName(name, false, ModLoader.class.getClassLoader());
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) modClasses.add(type);
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) subscribers.add(type);
            }
            if (modClasses.size() != 1) throw new IllegalStateException("Expected one @Mod(\"" + modId + "\") class, found " + modClasses);
            Items.AIR.getClass();
            construct(modClasses.get(0), modBus, container);
            for (Class<?> type : subscribers) registerSubscriber(type, modBus);
            for (var registry : new ArrayList<>(BuiltInRegistries.ALL.values())) modBus.post(new RegisterEvent(registry));
            for (ModConfig config : container.getConfigs()) {
                config.getSpec().acceptConfig(readConfig(gameFolder.resolve("config").resolve(config.getFileName())));
                // Posts a loading event that carries no config, unlike NeoForge's, which names the
                // config that was loaded.
                modBus.post(new ModConfigEvent.Loading());
            }
            modBus.post(new FMLCommonSetupEvent()).runQueuedWork();
            modBus.post(new RegisterPayloadHandlersEvent());
            modBus.post(new RegisterKeyMappingsEvent(Minecraft.getInstance().keyMappings));
            modBus.post(new FMLClientSetupEvent()).runQueuedWork();
            Language.getInstance().load("minecraft");
            Language.getInstance().load(modId);
            report(container);
            loaded = container;
            return container;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException | URISyntaxException e) {
            throw new IllegalStateException("Could not load the mod", e);
        }
    }

    /** Logs what the mod registered. */
    private static void report(ModContainer container) {
        String modId = container.getModId();
        for (var registry : BuiltInRegistries.ALL.values()) {
            List<String> names = registry.keySet().stream().filter(id -> id.getNamespace().equals(modId)).map(Object::toString).toList();
            if (!names.isEmpty()) LOGGER.info("Registered in {}: {}", registry.key().location(), String.join(", ", names));
        }
        for (var id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            List<String> items = BuiltInRegistries.CREATIVE_MODE_TAB.get(id).getDisplayItems().stream().map(stack -> stack.getItem().toString()).toList();
            LOGGER.info("Creative tab {} lists: {}", id, String.join(", ", items));
        }
        LOGGER.info("Payloads registered: {}", NetworkRegistry.count());
        LOGGER.info("Scoreboard criteria: {}", String.join(", ", ObjectiveCriteria.names().stream().filter(n -> n.startsWith(modId + ".")).sorted().toList()));
        LOGGER.info("Key mappings: {}", String.join(", ", Minecraft.getInstance().keyMappings.stream().map(k -> k.getName()).toList()));
        for (var type : BuiltInRegistries.MENU.keySet()) LOGGER.info("Menu {} opens {}", type, MenuScreens.hasScreen(BuiltInRegistries.MENU.get(type)) ? "its screen" : "no screen");
        for (ModConfig config : container.getConfigs()) LOGGER.info("Config {} loaded: {}", config.getFileName(), config.getSpec());
    }

    private static String readModId(URL toml) throws IOException {
        try (InputStream in = toml.openStream()) {
            Matcher m = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) throw new IllegalStateException("No modId in " + MODS_TOML);
            return m.group(1);
        }
    }

    /** Classes under the mod's root that name the @Mod or @EventBusSubscriber annotation. */
    private static List<String> candidateClasses(Path root) throws IOException {
        // Finds candidates by searching each class file's bytes for the annotation descriptor,
        // while FML reads the annotations by scanning class files with ASM.
        byte[] mod = "Lnet/neoforged/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);
        byte[] subscriber = "Lnet/neoforged/fml/common/EventBusSubscriber;".getBytes(StandardCharsets.UTF_8);
        List<String> names = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                byte[] bytes = Files.readAllBytes(file);
                if (contains(bytes, mod) || contains(bytes, subscriber)) {
                    String relative = root.relativize(file).toString().replace('\\', '/');
                    names.add(relative.substring(0, relative.length() - 6).replace('/', '.'));
                }
            }
        }
        return names;
    }

    private static boolean contains(byte[] bytes, byte[] part) {
        outer:
        for (int i = 0; i <= bytes.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (bytes[i + j] != part[j]) continue outer;
            return true;
        }
        return false;
    }

    private static void construct(Class<?> modClass, IEventBus modBus, ModContainer container) throws ReflectiveOperationException {
        Constructor<?> constructor = modClass.getDeclaredConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> param = constructor.getParameterTypes()[i];
            if (param == IEventBus.class) args[i] = modBus;
            else if (param == ModContainer.class) args[i] = container;
            else if (param == Dist.class) args[i] = Dist.CLIENT;
            else throw new IllegalStateException("Unsupported @Mod constructor parameter " + param);
        }
        constructor.setAccessible(true);
        constructor.newInstance(args);
    }

    /** Each static @SubscribeEvent method goes on the mod bus when its event is a mod bus event, else on the game bus. */
    @SuppressWarnings("unchecked")
    private static void registerSubscriber(Class<?> type, IEventBus modBus) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            if (annotation == null) continue;
            if (!Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalStateException("@SubscribeEvent method " + method + " in an @EventBusSubscriber class must be static and take one event");
            }
            Class<Event> eventType = (Class<Event>) method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            bus.addListener(annotation.priority(), annotation.receiveCanceled(), eventType, event -> {
                try {
                    method.invoke(null, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Listener " + method + " failed", e.getCause() != null ? e.getCause() : e);
                }
            });
        }
    }

    /** key = value lines of a TOML file; sections and comments are skipped. */
    private static Map<String, String> readConfig(Path file) throws IOException {
        Map<String, String> values = new HashMap<>();
        // A missing file gives no values and none is written, while NeoForge creates the file with
        // the spec's defaults.
        if (!Files.exists(file)) return values;
        for (String line : Files.readAllLines(file)) {
            String trimmed = line.trim();
            int eq = trimmed.indexOf('=');
            // Values stay raw text, quotes included, and keys under a section lose its name, while
            // NeoForge parses the file as TOML with NightConfig.
            if (trimmed.startsWith("#") || trimmed.startsWith("[") || eq < 0) continue;
            values.put(trimmed.substring(0, eq).trim(), trimmed.substring(eq + 1).trim());
        }
        LOGGER.info("Read config {}", file);
        return values;
    }
}
