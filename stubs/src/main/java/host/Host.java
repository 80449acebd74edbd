// Stand-in for the game that loads the mod: starts it in a game directory, logs a player in and plays input lines.
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class Host {
    private static final String MOD_CLASS = "com.drarania.DraraNia";

    private final MinecraftServer server;
    private final ServerPlayer player;
    private final Minecraft client;
    private final StringBuilder out = new StringBuilder();
    /** Every piece of text the last frame drew, one a line: what a player would read on screen. */
    private final StringBuilder screenText = new StringBuilder();
    private int mouseX;
    private int mouseY;

    /** java host.Host [gameDir] [opLevel]: one action a line from standard input. */
    public static void main(String[] args) throws IOException {
        Host host = start(Path.of(args.length > 0 ? args[0] : "run"), args.length > 1 ? Integer.parseInt(args[1]) : 4);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Lines are taken as typed: a trailing space matters to tab completion.
        while ((line = in.readLine()) != null && !line.equals("quit")) {
            System.out.print(host.act(line));
        }
        System.out.print(host.quit());
    }

    /** Loads the mod, starts a server in {@code gameDir} and logs one player in at {@code opLevel}. */
    public static Host start(Path gameDir, int opLevel) {
        FMLPaths.loadAbsolutePaths(gameDir);
        // The game bus is replaced on each start, so each start of this host begins with a fresh
        // bus; NeoForge's EVENT_BUS is a final field, built once.
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        NetworkRegistry.reset();
        IEventBus modBus = BusBuilder.builder().build();
        try {
            Class<?> modClass = Class.forName(MOD_CLASS);
            ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value());
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("The mod failed to load", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No loadable mod class " + MOD_CLASS, e);
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        return new Host(opLevel);
    }

    private Host(int opLevel) {
        server = new MinecraftServer(this::chat);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        player = join("Steve", opLevel);
        client = new Minecraft(new LocalPlayer(player));
        NetworkRegistry.deliver();
    }

    /** Another player on the server, without a client of its own. */
    public ServerPlayer join(String name, int opLevel) {
        // No PlayerLoggedInEvent is posted here, while the real server fires one when a player
        // joins; quit still posts the logged-out event for each player.
        ServerPlayer joined = new ServerPlayer(server, name, opLevel);
        server.getPlayerList().getPlayers().add(joined);
        return joined;
    }

    public ServerPlayer player() {
        return player;
    }

    /** Plays one input line as the client's player and returns what it printed. */
    public String act(String line) {
        return act(player, line);
    }

    /** Plays one line; commands, give, grant, op, inv and tab act for {@code who}, screen input goes through the one client. */
    public String act(ServerPlayer who, String line) {
        out.setLength(0);
        String[] words = line.split(" ");
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        Screen screen = client.screen;
        switch (words[0]) {
            case "console" -> server.getCommands().performPrefixedCommand(new CommandSourceStack(server, null), rest);
            case "tab" -> tab(who, rest);
            case "give" -> give(who, rest);
            case "grant" -> grant(who, rest);
            case "op" -> who.setPermissionLevel(Integer.parseInt(rest));
            case "inv" -> inventory(who);
            case "screen" -> describe();
            case "click" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                // Shift reaches a screen only through this flag, since the real Screen asks GLFW
                // for the shift keys' state; it is cleared again right after the click.
                client.shiftDown = words.length > 3 && words[3].equals("shift");
                if (screen != null) screen.mouseClicked(mouseX, mouseY, 0);
                client.shiftDown = false;
            }
            case "scroll" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
                if (screen != null) screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(words[3]));
            }
            case "type" -> rest.chars().forEach(c -> {
                if (client.screen != null) client.screen.charTyped((char) c, 0);
            });
            case "key" -> {
                // The scan code and modifiers are always 0, unlike the real game, which passes
                // GLFW's values, so no modifier key ever reaches keyPressed.
                if (screen != null) screen.keyPressed(keyCode(rest), 0, 0);
            }
            case "shot" -> shot(rest);
            case "quit" -> {
                return quit();
            }
            default -> {
                if (line.startsWith("/")) {
                    server.getCommands().performPrefixedCommand(new CommandSourceStack(server, who), line);
                } else if (!line.isEmpty()) {
                    print("Unknown action: " + line);
                }
            }
        }
        NetworkRegistry.deliver();
        // Twenty ticks is one second of game time at the normal rate, run here at once with no
        // wait between ticks.
        for (int i = 0; i < 20; i++) server.tickServer();
        // One frame is drawn after each action, whereas the real client renders continuously, so
        // hover and other render-time state only change here.
        frame();
        return out.toString();
    }

    /** Logs every player out and stops the server. */
    public String quit() {
        out.setLength(0);
        client.setScreen(null);
        for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
            server.getPlayerList().getPlayers().remove(p);
        }
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        print("Server stopped");
        return out.toString();
    }

    private void print(String line) {
        out.append(line).append('\n');
    }

    private void chat(ServerPlayer to, Component message) {
        print(to == player ? plain(message) : "[" + (to == null ? "console" : to.getName().getString()) + "] " + plain(message));
    }

    /** Chat as plain text; a part that runs a command on click is followed by that command in braces. */
    static String plain(Component message) {
        StringBuilder text = new StringBuilder();
        String[] command = {null};
        ((MutableComponent) message).visit(Style.EMPTY, (style, part) -> {
            ClickEvent click = style.getClickEvent();
            String next = click != null && click.getAction() == ClickEvent.Action.RUN_COMMAND ? click.getValue() : null;
            if (command[0] != null && !command[0].equals(next)) text.append(" {").append(command[0]).append('}');
            command[0] = next;
            text.append(part);
        });
        if (command[0] != null) text.append(" {").append(command[0]).append('}');
        return text.toString();
    }

    private void tab(ServerPlayer who, String partial) {
        var dispatcher = server.getCommands().getDispatcher();
        String input = partial.startsWith("/") ? partial.substring(1) : partial;
        List<Suggestion> list = dispatcher.getCompletionSuggestions(
                dispatcher.parse(input, new CommandSourceStack(server, who))).join().getList();
        if (list.isEmpty()) print("(no suggestions)");
        list.forEach(s -> print(s.getText()));
    }

    /** {@code give ID [count]} or {@code give {item JSON} [count]}. */
    private void give(ServerPlayer who, String args) {
        int end = args.startsWith("{") ? args.lastIndexOf('}') + 1 : args.indexOf(' ') < 0 ? args.length() : args.indexOf(' ');
        String item = args.substring(0, end);
        String count = args.substring(end).trim();
        JsonObject json;
        if (item.startsWith("{")) {
            json = JsonParser.parseString(item).getAsJsonObject();
        } else {
            json = new JsonObject();
            json.addProperty("id", item);
        }
        DataResult<ItemStack> parsed = ItemStack.SINGLE_ITEM_CODEC.parse(JsonOps.INSTANCE, json);
        if (parsed.isError()) {
            print("Cannot give " + item + ": " + parsed.error().get().message());
            return;
        }
        ItemStack stack = parsed.getOrThrow().copyWithCount(count.isEmpty() ? 1 : Integer.parseInt(count));
        print("Gave " + stack.getCount() + " x " + stack.getHoverName().getString());
        who.getInventory().add(stack);
        who.drop(stack, false);
    }

    private void grant(ServerPlayer who, String id) {
        ResourceLocation location = ResourceLocation.tryParse(id);
        AdvancementHolder holder = location == null ? null : server.getAdvancements().get(location);
        if (holder == null) {
            print("No advancement " + id);
            return;
        }
        who.getAdvancements().award(holder, "done");
        print("Granted " + holder.id());
    }

    private void inventory(ServerPlayer who) {
        List<ItemStack> items = who.getInventory().items;
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (!stack.isEmpty()) {
                print("slot " + slot + ": " + stack.getCount() + " x " + stack.getHoverName().getString()
                        + " (" + BuiltInRegistries.ITEM.getKey(stack.getItem()) + ")");
            }
        }
        if (items.stream().allMatch(ItemStack::isEmpty)) print("(empty)");
    }

    /** The open screen's class and title, then each widget: kind, label or value, bounds, state. */
    private void describe() {
        Screen screen = client.screen;
        if (screen == null) {
            print("(no screen)");
            return;
        }
        print(screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
        for (GuiEventListener child : screen.children()) {
            if (child instanceof AbstractWidget w) {
                String text = w instanceof EditBox box ? box.getValue() : w.getMessage().getString();
                print("  " + w.getClass().getSimpleName() + " \"" + text + "\" " + w.getX() + "," + w.getY() + " "
                        + w.getWidth() + "x" + w.getHeight() + (w.active ? "" : " inactive")
                        + (w.isFocused() ? " focused" : ""));
            }
        }
    }

    private static int keyCode(String name) {
        return switch (name) {
            case "enter" -> 257;
            case "escape" -> 256;
            case "backspace" -> 259;
            case "e" -> 69;
            default -> Integer.parseInt(name);
        };
    }

    public String screenText() {
        return screenText.toString();
    }

    /** Draws the open screen as the game would each frame, so widget states follow the latest action. */
    private BufferedImage frame() {
        BufferedImage image = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_RGB);
        screenText.setLength(0);
        GuiGraphics graphics = new GuiGraphics(image) {
            @Override
            public int drawString(Font font, FormattedCharSequence text, int x, int y, int argb, boolean shadow) {
                screenText.append(text.text()).append('\n');
                return super.drawString(font, text, x, y, argb, shadow);
            }
        };
        if (client.screen != null) client.screen.render(graphics, mouseX, mouseY, 0f);
        return image;
    }

    private void shot(String file) {
        try {
            ImageIO.write(frame(), "png", new File(file));
            print("Saved " + file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
