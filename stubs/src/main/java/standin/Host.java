// Stand-in for the game and its mod loader: loads the mod as Forge would, starts a server with one level, lets a player join, and runs console commands.
package standin;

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
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.DolphinRenderer;
import net.minecraft.client.renderer.entity.DrownedRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.Cod;
import net.minecraft.world.entity.animal.Dolphin;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Squid;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Host {
    /** Optional mods whose stand-ins this host has; each is on unless -Dstandin.mods names the ones to switch on. */
    private static final List<String> OPTIONAL_STANDINS = List.of("pehkui", "wildfire_gender", "curios");

    private static Host instance;

    public final String modId;
    public final IEventBus modBus = new EventBus();
    public final boolean clientSide;
    public final MinecraftServer server = new MinecraftServer();
    public final Minecraft client;
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final List<Class<?>> modClasses;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    private final Map<String, EntityRenderer<? extends Player>> skins = new LinkedHashMap<>();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    /** Players who logged out, as their saved data. */
    private final Map<UUID, ServerPlayer> saved = new LinkedHashMap<>();

    private Host(boolean clientSide) throws IOException {
        this.clientSide = clientSide;
        URL toml = Host.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
        String text;
        try (InputStream in = toml.openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(text);
        if (!m.find()) throw new IllegalStateException("mods.toml names no modId");
        modId = m.group(1);
        modClasses = scanClasses(toml);
        client = clientSide ? new Minecraft() : null;
        if (!clientSide) Minecraft.clear();
    }

    /** The loaded host for this JVM, loading the mod with a client side on first use. */
    public static synchronized Host get() {
        if (instance == null) {
            try {
                instance = new Host(!Boolean.getBoolean("standin.dedicated"));
                instance.load();
            } catch (IOException | ReflectiveOperationException e) {
                throw new IllegalStateException("Loading the mod failed", e);
            }
        }
        return instance;
    }

    private void load() throws ReflectiveOperationException {
        ModList.get().setLoaded(modId, true);
        String chosen = System.getProperty("standin.mods");
        for (String id : OPTIONAL_STANDINS) {
            ModList.get().setLoaded(id, chosen == null || List.of(chosen.split(",")).contains(id));
        }

        // Construct the @Mod class with its MOD bus in the loading context.
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        for (Class<?> c : modClasses) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) c.getConstructor().newInstance();
        }
        Dist dist = clientSide ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        FMLEnvironment.dist = dist;
        for (Class<?> c : modClasses) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !List.of(sub.value()).contains(dist)) continue;
            Class<?> initialised = Class.forName(c.getName(), true, c.getClassLoader());
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(initialised);
        }

        // Registries, in the game's order, creative tabs last.
        List<ResourceKey<?>> order = List.of(ForgeRegistries.Keys.MOB_EFFECTS, ForgeRegistries.Keys.ENTITY_TYPES,
                ForgeRegistries.Keys.ITEMS, ForgeRegistries.Keys.ATTRIBUTES, Registries.f_279569_);
        ForgeRegistry.byKey(Registries.f_279569_);
        List<ForgeRegistry<?>> registries = new ArrayList<>(ForgeRegistry.all());
        registries.sort((a, b) -> Integer.compare(rank(order, a), rank(order, b)));
        for (ForgeRegistry<?> registry : registries) modBus.post(new RegisterEvent(registry));

        // Attributes: the game's defaults, then the mod's new types, then additions to existing types.
        Map<EntityType<?>, AttributeSupplier> created = new LinkedHashMap<>();
        modBus.post(new EntityAttributeCreationEvent(created));
        Map<EntityType<?>, AttributeSupplier.Builder> builders = new LinkedHashMap<>();
        builders.put(EntityType.f_20532_, Player.m_36340_());
        builders.put(EntityType.f_20559_, Dolphin.m_28379_());
        builders.put(Cod.TYPE, Cod.createAttributes());
        builders.put(Drowned.TYPE, Zombie.m_34328_());
        builders.put(Squid.TYPE, Mob.m_21552_().m_22268_(Attributes.f_22276_, 10.0D));
        created.forEach((type, supplier) -> builders.put(type, new AttributeSupplier.Builder(supplier)));
        modBus.post(new EntityAttributeModificationEvent(builders));
        builders.forEach((type, builder) -> DefaultAttributes.put(type, builder.m_22265_()));
        modBus.post(new SpawnPlacementRegisterEvent());

        ForgeRegistry<CreativeModeTab> tabs = ForgeRegistry.byKey(Registries.f_279569_);
        tabs.entries().forEach((id, tab) -> {
            tab.buildContents();
            modBus.post(new BuildCreativeModeTabContentsEvent(tab, ResourceKey.m_135785_(Registries.f_279569_, id)));
        });

        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.runWork();

        if (clientSide) {
            modBus.post(new RegisterKeyMappingsEvent(keyMappings));
            Map<ModelLayerLocation, LayerDefinition> layers = new LinkedHashMap<>();
            modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(layers));
            EntityModelSet models = new EntityModelSet(layers);
            Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
            providers.put(EntityType.f_20559_, (EntityRendererProvider<Dolphin>) DolphinRenderer::new);
            providers.put(Drowned.TYPE, (EntityRendererProvider<Drowned>) DrownedRenderer::new);
            modBus.post(new EntityRenderersEvent.RegisterRenderers(providers));
            EntityRendererProvider.Context context = new EntityRendererProvider.Context(models);
            providers.forEach((type, provider) -> renderers.put(type, provider.m_174009_(context)));
            skins.put("default", new PlayerRenderer(context, false));
            skins.put("slim", new PlayerRenderer(context, true));
            modBus.post(new EntityRenderersEvent.AddLayers(skins, renderers, models));
        }

        ServerLifecycleHooks.setCurrentServer(server);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
    }

    private static int rank(List<ResourceKey<?>> order, ForgeRegistry<?> registry) {
        int i = order.indexOf(registry.getRegistryKey());
        return i < 0 ? order.size() - 1 : i;
    }

    public ServerLevel level() { return server.m_129783_(); }

    /** A player joins: a ServerPlayer on the server and, for the first player with a client side, the client's local player. */
    public ServerPlayer join(String name) { return join(name, level()); }

    /** A player joins into the given level; players in one level start tracking each other. */
    public ServerPlayer join(String name, ServerLevel into) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer online = server.getPlayerList().getPlayer(profile.getId());
        if (online != null) return online;
        ServerPlayer player = new ServerPlayer(server, into, profile);
        ServerPlayer before = saved.remove(profile.getId());
        if (before != null) {
            before.m_19880_().forEach(player::m_20049_);
            player.getPersistentData().m_128391_(before.getPersistentData());
            player.m_21204_().copyBaseValues(before.m_21204_());
            player.m_6034_(before.m_20185_(), before.m_20186_(), before.m_20189_());
        }
        server.getPlayerList().add(player);
        if (client != null && client.f_91074_ == null) {
            client.f_91073_ = new ClientLevel();
            client.f_91074_ = new LocalPlayer(client.f_91073_, profile);
            client.f_91073_.m_7967_(client.f_91074_);
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        for (ServerPlayer other : server.getPlayerList().m_11314_()) {
            if (other == player || other.m_9236_() != into) continue;
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(other, player));
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, other));
        }
        return player;
    }

    /** The player respawns as a new ServerPlayer: Clone, then PlayerRespawnEvent, as the game does. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer fresh = new ServerPlayer(server, level(), old.m_36316_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, true));
        leave(old, false);
        server.getPlayerList().add(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh));
        return fresh;
    }

    /** The player logs out (or, on respawn, its old body goes). */
    public void leave(ServerPlayer player, boolean logout) {
        if (logout) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
            saved.put(player.m_20148_(), player);
        }
        server.getPlayerList().m_11314_().remove(player);
        player.m_146870_();
        if (logout && client != null && client.f_91074_ != null && client.f_91074_.m_20148_().equals(player.m_20148_())) {
            client.f_91074_ = null;
            client.f_91073_ = null;
            client.m_91152_(null);
        }
    }

    /** Runs a console command (permission level 4) and prints its result, what the console was told and the chat players got. */
    public void runConsoleCommand(String command) {
        CommandSourceStack console = new CommandSourceStack(server, "Server", 4, null);
        Map<ServerPlayer, Integer> seen = new LinkedHashMap<>();
        server.getPlayerList().m_11314_().forEach(p -> seen.put(p, p.messages().size()));
        System.out.println("> " + command);
        try {
            System.out.println("  result " + commands.execute(command, console));
        } catch (CommandSyntaxException e) {
            System.out.println("  error: " + e.getMessage());
        }
        console.feedback().forEach(line -> System.out.println("  " + line));
        seen.forEach((p, before) -> p.messages().subList(before, p.messages().size())
                .forEach(m -> System.out.println("  [chat to " + p.m_36316_().getName() + "] " + m.getString())));
    }

    /** The client's player logs out and the named player joins from the client instead (logging out first if online on the server alone). */
    public ServerPlayer connectClient(String name) {
        ServerPlayer current = clientPlayer();
        if (current.m_36316_().getName().equals(name)) return current;
        leave(current, true);
        for (ServerPlayer online : List.copyOf(server.getPlayerList().m_11314_())) if (online.m_36316_().getName().equals(name)) leave(online, true);
        return join(name);
    }

    /** The server's player for the client's local player; "Dev" joins first if nobody has. */
    public ServerPlayer clientPlayer() {
        if (client == null || client.f_91074_ == null) return join("Dev");
        return server.getPlayerList().getPlayer(client.f_91074_.m_20148_());
    }

    /** Clicks, on the client's current screen, the middle of the widget with this label; false if there is none. */
    public boolean click(String label) {
        Screen screen = client.f_91080_;
        if (screen == null) return false;
        for (GuiEventListener child : screen.m_6702_()) {
            if (child instanceof AbstractWidget w && w.m_6035_().getString().equals(label)) {
                return screen.m_6375_(w.m_252754_() + 1, w.m_252907_() + 1, 0);
            }
        }
        return false;
    }

    /** Types the text into the client's current screen, then presses the key (a GLFW key code, or -1 for none). */
    public void type(String text, int key) {
        Screen screen = client.f_91080_;
        text.chars().forEach(c -> screen.m_5534_((char) c, 0));
        if (key >= 0) screen.m_7933_(key, 0, 0);
    }

    /** The client's renderer for a type of entity; players get the default skin's renderer. */
    public EntityRenderer<?> renderer(EntityType<?> type) { return type == EntityType.f_20532_ ? skins.get("default") : renderers.get(type); }

    /** Presses (true) or releases (false) a key on the client, by GLFW key code: a press goes to the open screen if there is one, else every key mapping bound to it follows; then InputEvent.Key. */
    public void key(int glfwKey, boolean down) {
        Screen screen = client.f_91080_;
        if (screen != null) {
            if (down) screen.m_7933_(glfwKey, 0, 0);
        } else {
            for (KeyMapping mapping : keyMappings) if (mapping.matches(InputConstants.Type.KEYSYM, glfwKey)) mapping.m_7249_(down);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(glfwKey, down ? 1 : 0));
    }

    /** Presses (true) or releases (false) a mouse button on the client: bound key mappings follow, then MouseButton Pre and Post. */
    public void mouse(int button, boolean down) {
        for (KeyMapping mapping : keyMappings) if (mapping.matches(InputConstants.Type.MOUSE, button)) mapping.m_7249_(down);
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, down ? 1 : 0));
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, down ? 1 : 0));
    }

    /** Renders the entity with its type's renderer and returns what was drawn. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RenderRecorder render(Entity entity) {
        RenderRecorder buffers = new RenderRecorder();
        ((EntityRenderer) renderer(entity.m_6095_())).m_7392_(entity, 0.0F, 1.0F, new PoseStack(), buffers, 0xF000F0);
        return buffers;
    }

    /** Renders the client's current screen, then posts ScreenEvent.Render.Post, and returns what was drawn. */
    public GuiGraphics renderScreen() {
        GuiGraphics graphics = new GuiGraphics();
        client.f_91080_.m_88315_(graphics, 0, 0, 1.0F);
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(client.f_91080_, graphics));
        return graphics;
    }

    /** Uses the item in a hand (right-click in the air): RightClickItem, then the item's use; false when the event was cancelled. */
    public boolean useItem(ServerPlayer player, InteractionHand hand) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand))) return false;
        ItemStack stack = player.m_21120_(hand);
        if (!stack.m_41619_()) stack.m_41720_().m_7203_(player.m_9236_(), player, hand);
        return true;
    }

    /** The player throws one of the held item out (the drop key): ItemTossEvent decides whether it lands in the level. */
    public void tossHeld(ServerPlayer player) {
        ItemStack held = player.m_21205_();
        if (held.m_41619_()) return;
        ItemStack one = held.m_41777_();
        one.m_41764_(1);
        held.m_41774_(1);
        ItemEntity item = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_146892_().y, player.m_20189_(), one);
        if (!MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item, player))) player.m_9236_().m_7967_(item);
    }

    /** Moves the player to another level, as a portal does, and posts PlayerChangedDimensionEvent. */
    public void changeDimension(ServerPlayer player, ServerLevel to) {
        player.m_9236_().entities().remove(player);
        player.m_284535_(to);
        to.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    /** Sets up the client's fog, looking from the local player: returns the event as the mod's listeners left it. */
    public ViewportEvent.RenderFog renderFog() {
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(new Camera(client.f_91074_), 0.0F, 96.0F);
        MinecraftForge.EVENT_BUS.post(fog);
        return fog;
    }

    /**
     * Right-clicks a block with the main hand, then the off hand, as the game does: RightClickBlock,
     * and unless it was cancelled with a result other than PASS (which ends the click), the hand's
     * item is used as well (useItem; blocks have no use of their own here, and the item's result is
     * not read).
     */
    public void useBlock(ServerPlayer player, BlockPos pos) {
        for (InteractionHand hand : InteractionHand.values()) {
            PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos);
            if (MinecraftForge.EVENT_BUS.post(event) && event.getCancellationResult() != InteractionResult.PASS) return;
            if (!player.m_21120_(hand).m_41619_()) useItem(player, hand);
        }
    }

    /** One tick of the server, then of the client. */
    public void tick() {
        server.tick();
        if (client != null) client.tick();
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) tick();
    }

    private static List<Class<?>> scanClasses(URL toml) throws IOException {
        List<String> names = new ArrayList<>();
        if ("jar".equals(toml.getProtocol())) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String n = e.nextElement().getName();
                    if (n.endsWith(".class")) names.add(n);
                }
            }
        } else {
            Path root;
            try {
                root = Paths.get(toml.toURI()).getParent().getParent();
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class")).forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        names.sort(null);
        for (String n : names) {
            try {
                classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, Host.class.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError e) {
                throw new IOException("Cannot load " + n, e);
            }
        }
        return classes;
    }

    public static void main(String[] args) {
        Host host = Host.get();
        ServerPlayer player = host.join("Dev");
        System.out.println("Loaded mod " + host.modId + (host.clientSide ? " (client and server)" : " (dedicated server)"));
        System.out.println("Items:");
        ForgeRegistries.ITEMS.entries().keySet().stream().filter(id -> id.getNamespace().equals(host.modId)).forEach(id -> System.out.println("  " + id));
        System.out.println("Entity types:");
        ForgeRegistries.ENTITY_TYPES.entries().keySet().stream().filter(id -> id.getNamespace().equals(host.modId)).forEach(id -> System.out.println("  " + id));
        System.out.println("Attributes:");
        ForgeRegistries.ATTRIBUTES.entries().keySet().stream().filter(id -> id.getNamespace().equals(host.modId)).forEach(id -> System.out.println("  " + id));
        System.out.println("Creative tabs:");
        ForgeRegistry.byKey(Registries.f_279569_).entries().forEach((id, tab) -> System.out.println("  " + id + " " + tab.getDisplayItems()));
        System.out.println("Channels:");
        NetworkRegistry.channels().forEach((id, channel) -> System.out.println("  " + id + " " + channel.messages()));
        System.out.println("Player " + player.m_36316_().getName() + " joined");
        host.tick();
        System.out.println("Commands: " + host.commands.getRoot().getChildren().stream().map(c -> "/" + c.getName()).toList());
        for (String command : args) {
            host.runConsoleCommand(command);
            host.tick();
        }
    }
}
