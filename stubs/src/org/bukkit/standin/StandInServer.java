// Stand-in for the Paper server, which is not rebuilt here: it loads the plug-in of plugin.yml,
// runs ticks in real time, reads console lines from standard input and prints what players see.
package org.bukkit.standin;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Lines: "/cmd args" (the console runs it), "Steve /cmd args", "Steve click N", "Steve tab /cmd
 * partial", "op Steve", "papi Steve text", "stop". Start with --no-papi to leave PlaceholderAPI out.
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler, CommandMap, ConsoleCommandSender, AsyncScheduler {
    private final PrintStream out;
    private final File pluginsFolder;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, Object> permissionDefaults = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Map<String, Human> players = new LinkedHashMap<>();
    private long currentTick;
    private int lastTaskId;

    public StandInServer(File pluginsFolder, boolean placeholderApi, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        Bukkit.setServer(this);
        if (placeholderApi) {
            // The PlaceholderAPI plug-in here is an empty JavaPlugin with no data of its own; it
            // only lets getPlugin("PlaceholderAPI") find an enabled plug-in.
            enable(new JavaPlugin() { }, new PluginDescriptionFile("PlaceholderAPI", "2.11.6", "me.clip.placeholderapi.PlaceholderAPIPlugin"));
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        StandInServer server = new StandInServer(new File("plugins"), !Arrays.asList(args).contains("--no-papi"), System.out);
        server.load();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                in.lines().forEach(lines::add);
            } catch (Exception ignored) {
                // end of input
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime();
        while (true) {
            String line = lines.poll(Math.max(0, nextTick - System.nanoTime()), TimeUnit.NANOSECONDS);
            if ("stop".equals(line)) {
                break;
            }
            if (line != null) {
                server.handle(line);
            }
            // Ticks fall due every 50 ms, twenty a second as on a real server; when a line took
            // longer, the missed ticks run back to back until the loop catches up.
            for (; System.nanoTime() >= nextTick; nextTick += 50_000_000L) {
                server.tick();
            }
        }
        server.shutdown();
    }

    /** Loads the plug-in whose plugin.yml lies on the class path, and enables it. */
    public JavaPlugin load() throws Exception {
        Map<String, Object> yml;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        if (yml.get("permissions") instanceof Map<?, ?> permissions) {
            permissions.forEach((name, permission) -> permissionDefaults.put((String) name,
                    permission instanceof Map<?, ?> values ? values.get("default") : null));
        }
        PluginDescriptionFile description = new PluginDescriptionFile((String) yml.get("name"),
                String.valueOf(yml.get("version")), (String) yml.get("main"));
        return enable((JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance(), description);
    }

    private JavaPlugin enable(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.init(this, description, new File(pluginsFolder, description.getName()));
        plugins.put(description.getName(), plugin);
        plugin.setEnabled(true);
        return plugin;
    }

    public void shutdown() {
        new ArrayList<>(plugins.values()).forEach(this::disablePlugin);
    }

    /** Runs one console line; see the class comment. */
    public void handle(String line) {
        String[] words = line.split(" ", 3);
        try {
            if (line.startsWith("/")) {
                dispatchCommand(this, line.substring(1));
            } else if (words.length == 2 && words[0].equals("op")) {
                player(words[1]).op = true;
            } else if (words.length == 3 && words[0].equals("papi")) {
                player(words[1]).sendMessage(PlaceholderAPI.setPlaceholders(player(words[1]), words[2]));
            } else if (words.length > 1 && words[1].startsWith("/")) {
                dispatchCommand(player(words[0]), line.substring(line.indexOf('/') + 1));
            } else if (words.length == 3 && words[1].equals("click")) {
                Human human = player(words[0]);
                if (human.view == null) {
                    human.sendMessage("(no open inventory)");
                } else {
                    // Every click here is a left click, and the clicked slot's item is never moved
                    // afterwards, whether a listener cancels the event or not, unlike a real
                    // server.
                    callEvent(new InventoryClickEvent(human.view, human, Integer.parseInt(words[2]), ClickType.LEFT));
                }
            } else if (words.length == 3 && words[1].equals("tab") && words[2].startsWith("/")) {
                String[] parts = words[2].substring(1).split(" ", -1);
                Command command = commands.get(parts[0].toLowerCase());
                List<String> completions = command == null ? List.of()
                        : command.tabComplete(player(words[0]), parts[0], Arrays.copyOfRange(parts, 1, parts.length));
                player(words[0]).sendMessage("tab: " + String.join(", ", completions));
            } else {
                out.println("Unknown line: " + line);
            }
        } catch (RuntimeException ex) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not run the line: " + line, ex);
        }
    }

    /** The player of that name, who joins on first use. */
    public Human player(String name) {
        return players.computeIfAbsent(name, Human::new);
    }

    public void tick() {
        for (Task task : new ArrayList<>(tasks)) {
            if (task.next <= currentTick && tasks.contains(task)) {
                task.next = currentTick + Math.max(task.period, 1);
                try {
                    task.runnable.run();
                } catch (RuntimeException ex) {
                    Logger.getLogger("Minecraft").log(Level.WARNING, "Task #" + task.id + " for " + task.plugin.getName() + " generated an exception", ex);
                }
            }
        }
        currentTick++;
    }

    public List<String> getTaskOwners() {
        return tasks.stream().map(task -> task.plugin.getName()).toList();
    }

    public Collection<Command> getCommands() {
        return commands.values();
    }

    public Collection<Listener> getListeners() {
        return listeners.keySet();
    }

    private boolean permitted(String permission, boolean op) {
        // Only defaults from the plugin.yml on the class path count, and child permissions are
        // never granted through a parent, unlike Bukkit.
        return switch (String.valueOf(permissionDefaults.getOrDefault(permission, "op")).toLowerCase()) {
            case "true" -> true;
            case "false" -> false;
            case "not op", "!op" -> !op;
            default -> op;
        };
    }

    private static String strip(String message) {
        return message.replaceAll("§.", "");
    }

    @Override
    public String getVersion() {
        return "git-Paper-StandIn (MC: 1.20.4)";
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public AsyncScheduler getAsyncScheduler() {
        return this;
    }

    @Override
    public CommandMap getCommandMap() {
        return this;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return this;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        Command command = commands.get(parts[0].toLowerCase());
        if (command != null) {
            return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        }
        if (sender == this) {
            out.println("[console] ran: " + commandLine);
        } else {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        }
        return false;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Human online = players.get(name);
        return online != null ? online : () -> name;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Chest(owner, new ItemStack[size], title);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
        listeners.values().removeIf(owner -> owner == plugin);
        ((JavaPlugin) plugin).setEnabled(false);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.put(listener, plugin);
    }

    @Override
    public void callEvent(Event event) {
        for (Listener listener : new ArrayList<>(listeners.keySet())) {
            // Only public methods are looked at, and handlers run in the order found with no
            // priorities, unlike Bukkit, which also finds non-public handlers and orders them by
            // priority.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        // An exception from the handler itself arrives wrapped in an
                        // InvocationTargetException, so it is logged and later handlers still run.
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException ex) {
                        Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + listeners.get(listener).getName(), ex);
                    }
                }
            }
        }
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(++lastTaskId, plugin, runnable, period);
        task.next = currentTick + Math.max(delay, 0);
        tasks.add(task);
        return task.id;
    }

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        commands.put(fallbackPrefix + ":" + command.getName().toLowerCase(), command);
        boolean own = commands.putIfAbsent(command.getName().toLowerCase(), command) == null;
        // Aliases are not also registered under the fallback prefix, unlike Bukkit, which
        // registers prefix:alias as well.
        command.getAliases().forEach(alias -> commands.putIfAbsent(alias.toLowerCase(), command));
        return own;
    }

    @Override
    public void sendMessage(String message) {
        out.println("[console] " + strip(message));
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    private static final class Task {
        private final int id;
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private long next;

        private Task(int id, Plugin plugin, Runnable runnable, long period) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.period = period;
        }
    }

    /** An inventory and the view of it that its viewer has open. */
    private record Chest(InventoryHolder getHolder, ItemStack[] items, String getTitle) implements Inventory, InventoryView {
        @Override
        public int getSize() {
            return items.length;
        }

        @Override
        public ItemStack getItem(int index) {
            return items[index];
        }

        @Override
        public void setItem(int index, ItemStack item) {
            items[index] = item;
        }

        @Override
        public Inventory getTopInventory() {
            return this;
        }
    }

    public final class Human implements Player {
        private final String name;
        private boolean op;
        private InventoryView view;

        private Human(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[" + name + "] " + strip(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            return permitted(permission, op);
        }

        @Override
        public InventoryView openInventory(Inventory inventory) {
            // Only inventories made by createInventory can be opened; any other Inventory gives a
            // ClassCastException, while a real server opens any inventory.
            view = (Chest) inventory;
            sendMessage("inventory: " + view.getTitle() + " (" + inventory.getSize() + " slots)");
            for (int slot = 0; slot < inventory.getSize(); slot++) {
                ItemStack item = inventory.getItem(slot);
                if (item != null) {
                    ItemMeta meta = item.getItemMeta();
                    List<String> lore = meta.getLore() == null ? List.of() : meta.getLore();
                    sendMessage("  " + slot + " " + item.getType() + " \"" + meta.getDisplayName() + "\"" + (lore.isEmpty() ? "" : " | " + String.join(" | ", lore)));
                }
            }
            return view;
        }

        @Override
        public void closeInventory() {
            // Closing fires no InventoryCloseEvent here, unlike a real server.
            if (view != null) {
                view = null;
                sendMessage("inventory closed");
            }
        }
    }
}
