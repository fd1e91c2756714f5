// The stand-in game: creates the client, invokes the mods' client entrypoints, joins a world whose
// server is the stand-in Server, and reads the player's input as typed commands from standard input,
// one per line, until end of input (README lists them). What the game does in reply is printed.
package standin.game;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.InputConstants;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundMerchantOffersPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSoundEntityPacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.wanderingtrader.WanderingTrader;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import standin.launch.Launcher;

public final class Game {
    private static final long TICK_MS = 50;
    /** How far the player can reach an entity to use it. */
    private static final double USE_REACH = 3.0;

    private final Minecraft mc;
    private final Server server = new Server();
    private final LocalPlayer player = new LocalPlayer();
    private final ClientLevel world = new ClientLevel();
    private final Map<String, Entity> named = new LinkedHashMap<>();
    private final Map<String, String> modMenuEntrypoints = new HashMap<>();

    private Game(Path runDir) {
        mc = new Minecraft(runDir);
        player.setPos(0, 0, 0);
    }

    public static void main(String[] args) throws Exception {
        Game game = new Game(Path.of("").toAbsolutePath());
        game.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                game.command(line.split("\\s+"));
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
                e.printStackTrace(System.out);
            }
        }
    }

    /** Invokes every `client` entrypoint, keeps the `modmenu` ones, reads options.txt, joins the world. */
    private void start() throws ReflectiveOperationException {
        for (JsonObject mod : Launcher.MODS) {
            JsonObject entrypoints = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
            if (entrypoints.has("client")) {
                for (JsonElement name : entrypoints.getAsJsonArray("client")) {
                    ((ClientModInitializer) instantiate(name.getAsString())).onInitializeClient();
                }
            }
            if (entrypoints.has("modmenu")) {
                for (JsonElement name : entrypoints.getAsJsonArray("modmenu")) {
                    modMenuEntrypoints.put(mod.get("id").getAsString(), name.getAsString());
                }
            }
        }
        mc.options.load();
        join();
    }

    private static Object instantiate(String className) throws ReflectiveOperationException {
        return Class.forName(className, true, Thread.currentThread().getContextClassLoader())
                .getDeclaredConstructor().newInstance();
    }

    private void join() {
        ClientPacketListener connection = new ClientPacketListener(mc, server);
        mc.connection = connection;
        mc.level = world;
        mc.player = player;
        ClientPlayConnectionEvents.JOIN.listeners().forEach(l -> l.onPlayReady(connection, null, mc));
        System.out.println("joined world");
    }

    private void disconnect() {
        ClientPacketListener connection = mc.connection;
        if (connection == null) return;
        mc.gui.setScreen(null);
        ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(l -> l.onPlayDisconnect(connection, mc));
        mc.connection = null;
        mc.level = null;
        mc.player = null;
        mc.crosshairPickEntity = null;
        server.openContainers.clear();
        System.out.println("disconnected");
    }

    private void command(String[] a) throws RuntimeException {
        switch (a[0]) {
            case "spawn" -> spawn(a);
            case "offer" -> offer(a);
            case "reroll" -> merchant(a[1]).offers = new net.minecraft.world.item.trading.MerchantOffers();
            case "levelup" -> {
                Villager villager = (Villager) entity(a[1]);
                VillagerData data = villager.getVillagerData();
                villager.setVillagerData(new VillagerData(data.type(), data.profession(), Integer.parseInt(a[2])));
                villager.setVillagerXp(Integer.parseInt(a[3]));
            }
            case "xp" -> ((Villager) entity(a[1])).setVillagerXp(Integer.parseInt(a[2]));
            case "block" -> world.blocks.add(List.of(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])));
            case "remove" -> {
                Entity entity = entity(a[1]);
                entity.kill();
                world.entities.remove(entity.getId());
                server.merchants.remove(entity.getId());
            }
            case "pos" -> player.setPos(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "look" -> look(a.length == 2 ? center(entity(a[1]))
                    : new Vec3(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3])));
            case "sneak" -> player.crouching = a[1].equals("on");
            case "gamemode" -> player.gameMode = a[1];
            case "use" -> use();
            case "disconnect" -> disconnect();
            case "join" -> join();
            case "tick" -> {
                for (int i = 0; i < Integer.parseInt(a[1]); i++) tick();
            }
            case "bind" -> {
                mapping(a[1]).setKey(key(a[2]));
                KeyMapping.resetMapping();
            }
            case "press", "release", "tap" -> key(a[0], a[1]);
            case "escape" -> key("tap", "escape");
            case "mouse" -> mouse(a);
            case "modmenu" -> {
                ModMenuApi api;
                try {
                    api = (ModMenuApi) instantiate(modMenuEntrypoints.get(a[1]));
                } catch (ReflectiveOperationException | NullPointerException e) {
                    throw new IllegalArgumentException("no modmenu entrypoint for " + a[1], e);
                }
                mc.gui.setScreen(api.getModConfigScreenFactory().create(mc.gui.screen()));
            }
            case "widgets" -> widgets();
            case "render" -> render();
            case "hud" -> mc.gui.hud.setHidden(a[1].equals("hide"));
            default -> throw new IllegalArgumentException("unknown command " + a[0]);
        }
    }

    // ---- world set-up

    /** spawn villager|wandering_trader|zombie_villager NAME [profession=P] [level=N] [xp=N] [type=T] [baby] [at=X,Y,Z] */
    private void spawn(String[] a) {
        Map<String, String> opts = options(a, 3);
        boolean baby = opts.containsKey("baby");
        Entity entity = switch (a[1]) {
            case "villager" -> new Villager(new VillagerData(
                    Holder.of(opts.getOrDefault("type", "plains"), null),
                    Holder.of(opts.getOrDefault("profession", "none"), null),
                    Integer.parseInt(opts.getOrDefault("level", "1"))),
                    Integer.parseInt(opts.getOrDefault("xp", "0")), baby);
            case "wandering_trader" -> new WanderingTrader();
            case "zombie_villager" -> new ZombieVillager();
            default -> throw new IllegalArgumentException("unknown entity " + a[1]);
        };
        double[] at = Arrays.stream(opts.getOrDefault("at", "0,0,3").split(",")).mapToDouble(Double::parseDouble).toArray();
        entity.setPos(at[0], at[1], at[2]);
        named.put(a[2], entity);
        world.entities.put(entity.getId(), entity);
        if (!(entity instanceof ZombieVillager)) server.merchants.put(entity.getId(), new Server.Merchant(entity, baby));
        System.out.println("spawned " + a[1] + " " + a[2] + " #" + entity.getId());
    }

    /** offer NAME COUNT ITEM [base=N] [+ COUNT ITEM] -> COUNT ITEM [ench=ID:L,..] [stored=ID:L,..] [potion=ID] [uses=U/M] */
    private void offer(String[] a) {
        Map<String, String> opts = options(a, 2);
        List<String> words = Arrays.stream(a).skip(2).filter(w -> !w.contains("=")).toList();
        int arrow = words.indexOf("->");
        ItemStack costA = stack(words.get(0), words.get(1));
        ItemStack costB = words.indexOf("+") == 2 ? stack(words.get(3), words.get(4)) : ItemStack.EMPTY;
        ItemStack result = stack(words.get(arrow + 1), words.get(arrow + 2));
        if (opts.containsKey("ench")) result.set(DataComponents.ENCHANTMENTS, enchantments(opts.get("ench")));
        if (opts.containsKey("stored")) result.set(DataComponents.STORED_ENCHANTMENTS, enchantments(opts.get("stored")));
        if (opts.containsKey("potion")) {
            result.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.of(Holder.of(opts.get("potion"), null))));
        }
        String[] uses = opts.getOrDefault("uses", "0/12").split("/");
        int base = Integer.parseInt(opts.getOrDefault("base", words.get(0)));
        merchant(a[1]).offers.add(new MerchantOffer(costA.copyWithCount(base), costA.getCount() - base, costB, result,
                Integer.parseInt(uses[0]), Integer.parseInt(uses[1])));
    }

    private static ItemStack stack(String count, String item) {
        return new ItemStack(BuiltInRegistries.ITEM.get(Identifier.tryParse(item)), Integer.parseInt(count));
    }

    private static ItemEnchantments enchantments(String list) {
        Object2IntLinkedOpenHashMap<Holder<net.minecraft.world.item.enchantment.Enchantment>> levels =
                new Object2IntLinkedOpenHashMap<>();
        for (String entry : list.split(",")) {
            int colon = entry.lastIndexOf(':');
            levels.put(Holder.of(entry.substring(0, colon), null), Integer.parseInt(entry.substring(colon + 1)));
        }
        return new ItemEnchantments(levels);
    }

    /** key=value words (and bare flags) from index `from` on. */
    private static Map<String, String> options(String[] a, int from) {
        Map<String, String> opts = new HashMap<>();
        for (int i = from; i < a.length; i++) {
            int eq = a[i].indexOf('=');
            if (eq > 0) opts.put(a[i].substring(0, eq), a[i].substring(eq + 1));
            else if (a[i].equals("baby")) opts.put("baby", "");
        }
        return opts;
    }

    private Entity entity(String name) {
        Entity entity = named.get(name);
        if (entity == null) throw new IllegalArgumentException("no entity named " + name);
        return entity;
    }

    private Server.Merchant merchant(String name) {
        Server.Merchant merchant = server.merchants.get(entity(name).getId());
        if (merchant == null) throw new IllegalArgumentException(name + " is no merchant");
        return merchant;
    }

    private String nameOf(Entity entity) {
        return named.entrySet().stream().filter(e -> e.getValue() == entity).map(Map.Entry::getKey)
                .findFirst().orElse("#" + entity.getId());
    }

    // ---- the player

    private static Vec3 center(Entity entity) {
        AABB box = entity.getBoundingBox();
        return new Vec3((box.minX() + box.maxX()) / 2, (box.minY() + box.maxY()) / 2, (box.minZ() + box.maxZ()) / 2);
    }

    private void look(Vec3 target) {
        Vec3 eye = player.getEyePosition();
        double dx = target.x() - eye.x(), dy = target.y() - eye.y(), dz = target.z() - eye.z();
        player.setRot((float) Math.toDegrees(Math.atan2(-dx, dz)),
                (float) Math.toDegrees(Math.atan2(-dy, Math.sqrt(dx * dx + dz * dz))));
    }

    /** The nearest entity on the view ray within reach, blocks stopping the ray. */
    private Entity pick() {
        if (mc.level == null) return null;
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getViewVector(1.0F).scale(USE_REACH));
        HitResult block = mc.level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (block.getType() != HitResult.Type.MISS) end = block.getLocation();
        Entity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entity entity : mc.level.entities.values()) {
            Optional<Vec3> hit = entity.getBoundingBox().clip(eye, end);
            if (hit.isPresent() && hit.get().distanceToSqr(eye) < bestDistance) {
                bestDistance = hit.get().distanceToSqr(eye);
                best = entity;
            }
        }
        return best;
    }

    private void use() {
        Entity target = mc.crosshairPickEntity = pick();
        if (target == null || mc.connection == null) {
            System.out.println("used nothing");
            return;
        }
        System.out.println("used " + nameOf(target));
        Vec3 eye = player.getEyePosition();
        // The location sent is the eye's offset from the target's position, while Minecraft's
        // client sends the offset of the point where the view ray hits the target's box.
        mc.connection.send(new ServerboundInteractPacket(target.getId(), InteractionHand.MAIN_HAND,
                eye.subtract(target.getX(), target.getY(), target.getZ()), false));
    }

    // ---- time

    private void tick() {
        long start = System.currentTimeMillis();
        server.flush(this::receive);
        server.tick();
        mc.crosshairPickEntity = pick();
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(l -> l.onEndTick(mc));
        long left = start + TICK_MS - System.currentTimeMillis();
        if (left > 0) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A server packet reaching the client's handlers on the client thread. */
    private void receive(Packet packet) {
        ClientPacketListener connection = mc.connection;
        if (connection == null) return;
        switch (packet) {
            case ClientboundOpenScreenPacket p -> connection.handleOpenScreen(p);
            case ClientboundMerchantOffersPacket p -> connection.handleMerchantOffers(p);
            case ClientboundContainerClosePacket p -> connection.handleContainerClose(p);
            case ClientboundSoundEntityPacket p -> connection.handleSoundEntityEvent(p);
            default -> throw new IllegalStateException("unexpected packet " + packet);
        }
    }

    // ---- input

    private static InputConstants.Key key(String name) {
        InputConstants.Key key = InputConstants.getKey(name.startsWith("mouse.") ? "key." + name : "key.keyboard." + name);
        if (key.equals(InputConstants.UNKNOWN)) throw new IllegalArgumentException("unknown key " + name);
        return key;
    }

    private KeyMapping mapping(String name) {
        for (KeyMapping mapping : mc.options.keyMappings) {
            if (mapping.getName().equals(name)) return mapping;
        }
        throw new IllegalArgumentException("no key mapping " + name);
    }

    /** press, release or tap a key: to the open screen if there is one, else to the key mappings. */
    private void key(String action, String name) {
        InputConstants.Key key = key(name);
        Screen screen = mc.gui.screen();
        if (screen != null) {
            if (!action.equals("release")) {
                layout(screen);
                screen.keyPressed(new KeyEvent(key.getValue(), 0, 0));
            }
            // A release never reaches the screen, while Minecraft passes it to the screen's
            // keyReleased.
            return;
        }
        if (!action.equals("release")) {
            KeyMapping.set(key, true);
            KeyMapping.click(key);
        }
        if (!action.equals("press")) KeyMapping.set(key, false);
    }

    /** mouse press|drag|release X Y [BUTTON]: a mouse button at a GUI position, to the open screen. */
    private void mouse(String[] a) {
        Screen screen = mc.gui.screen();
        int button = a.length > 4 ? Integer.parseInt(a[4]) : 0;
        if (screen == null) {
            key(a[1].equals("drag") ? "press" : a[1], "mouse." + InputConstants.Type.MOUSE.getOrCreate(button)
                    .getName().substring("key.mouse.".length()));
            return;
        }
        layout(screen);
        MouseButtonEvent event = new MouseButtonEvent(Double.parseDouble(a[2]), Double.parseDouble(a[3]), button);
        switch (a[1]) {
            // The double-click flag is always false, while Minecraft sets it when presses come
            // close together.
            case "press" -> screen.mouseClicked(event, false);
            // Drags carry zero movement, while Minecraft passes the cursor's actual deltas.
            case "drag" -> screen.mouseDragged(event, 0, 0);
            case "release" -> screen.mouseReleased(event);
            default -> throw new IllegalArgumentException("mouse press|drag|release X Y [BUTTON]");
        }
    }

    // ---- output

    /** Lays a screen out without printing, as the frame before any input does. */
    private static void layout(Screen screen) {
        screen.extractRenderState(new GuiGraphicsExtractor(false), -1, -1, 0);
    }

    private void widgets() {
        Screen screen = mc.gui.screen();
        if (screen == null) {
            System.out.println("no screen open");
            return;
        }
        layout(screen);
        List<AbstractWidget> all = new ArrayList<>();
        for (AbstractWidget widget : screen.renderables()) {
            if (widget instanceof ContainerObjectSelectionList<?> list) {
                list.children().forEach(entry -> entry.children().forEach(child -> all.add((AbstractWidget) child)));
            } else {
                all.add(widget);
            }
        }
        for (AbstractWidget w : all) {
            System.out.println("widget " + w.getClass().getSimpleName() + " (" + w.getX() + "," + w.getY() + ") "
                    + w.getWidth() + "x" + w.getHeight() + " \"" + w.getMessage().getString() + "\""
                    + (w.active ? "" : " inactive")
                    + (w.getTooltip() == null ? "" : " tooltip=\"" + w.getTooltip().message().getString() + "\""));
        }
    }

    /** One frame: the world's head-shaking villagers (read as the renderer does), the HUD, the screen. */
    private void render() {
        System.out.println("frame");
        if (mc.level != null) {
            for (Entity entity : mc.level.entities.values()) {
                if (entity instanceof Villager villager && villager.getUnhappyCounter() > 0) {
                    System.out.println("villager " + nameOf(villager) + " shakes its head");
                }
            }
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(true);
        for (HudElement element : HudElementRegistry.elements()) element.extractRenderState(graphics, mc.getDeltaTracker());
        if (mc.gui.screen() != null) mc.gui.screen().extractRenderState(graphics, -1, -1, 0);
        System.out.println("end frame");
    }
}
