// Stand-in for NeoForge's mod loading: finds every META-INF/neoforge.mods.toml on the classpath, constructs each
// mod's @Mod class with its own mod bus, registers its @EventBusSubscriber classes, then posts registration,
// RegisterCapabilitiesEvent and RegisterMenuScreensEvent on each mod bus. Runs once per JVM.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.locale.Language;
import net.minecraft.server.Bootstrap;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    public static final List<ModContainer> MODS = new ArrayList<>();
    public static final List<Class<?>> SUBSCRIBERS = new ArrayList<>();
    private static final Pattern MOD_ID = Pattern.compile("\\s*modId\\s*=\\s*\"([^\"]+)\"\\s*");
    private static boolean loaded;

    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        Bootstrap.bootStrap();
        try {
            ClassLoader loader = ModLoader.class.getClassLoader();
            for (URL toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                List<Class<?>> classes = new ArrayList<>();
                for (String name : classNames(toml)) classes.add(Class.forName(name, false, loader));
                String text;
                try (InputStream in = toml.openStream()) { text = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
                String section = "";
                // Lines are matched one by one, not parsed as full TOML as in NeoForge.
                for (String line : text.split("\\R")) {
                    if (line.startsWith("[")) section = line.trim();
                    Matcher m = MOD_ID.matcher(line);
                    if (section.equals("[[mods]]") && m.matches()) construct(m.group(1), classes);
                }
            }
        } catch (IOException | ReflectiveOperationException | URISyntaxException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        Set<String> namespaces = new LinkedHashSet<>(List.of("minecraft"));
        MODS.forEach(mod -> namespaces.add(mod.getModId()));
        Language.getInstance().load(namespaces);
        // A single RegisterEvent covers every registry, unlike NeoForge, which posts one per
        // registry.
        postAll(new RegisterEvent());
        postAll(new RegisterCapabilitiesEvent());
        // Posted on every run, while NeoForge posts it only on the client.
        postAll(new RegisterMenuScreensEvent());
    }

    private static void construct(String modId, List<Class<?>> classes) throws ReflectiveOperationException {
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId, modBus);
        MODS.add(container);
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            // Only a constructor taking exactly an IEventBus and a ModContainer is used, while
            // NeoForge also accepts other parameter sets, including none.
            if (mod != null && mod.value().equals(modId)) c.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        }
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            SUBSCRIBERS.add(c);
        }
    }

    private static void postAll(Event event) {
        for (ModContainer mod : MODS) mod.getEventBus().post(event);
    }

    /** The classes in the same classpath root (folder or jar) as the toml file. */
    private static List<String> classNames(URL toml) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class") && !n.contains("-")).forEach(n -> names.add(toClassName(n)));
            }
        } else {
            Path root = Paths.get(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.map(p -> root.relativize(p).toString().replace('\\', '/'))
                        .filter(n -> n.endsWith(".class") && !n.contains("-")).forEach(n -> names.add(toClassName(n)));
            }
        }
        return names;
    }

    private static String toClassName(String path) { return path.substring(0, path.length() - 6).replace('/', '.'); }
}
