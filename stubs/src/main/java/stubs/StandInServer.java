// Stand-in for the Bukkit server, not a rebuilt one: it loads the plug-in named by the plugin.yml on the
// class path and hands it console commands, players' chat and players' commands read from standard input.
package stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, ServicesManager
{
	private final Map<String, Sender> players = new HashMap<>();
	private final Map<String, Double> balances = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final Sender console = new Sender("CONSOLE", true);
	private final Map<String, Object> commands;
	private final JavaPlugin plugin;
	
	// Each argument NAME=BALANCE adds a player, "op:" before it makes the player an operator.
	public StandInServer(String... args) throws Exception
	{
		for (String arg : args)
		{
			String[] pair = arg.replaceFirst("^op:", "").split("=");
			players.put(pair[0], new Sender(pair[0], arg.startsWith("op:")));
			if (pair.length > 1)
			{
				balances.put(pair[0], Double.valueOf(pair[1]));
			}
		}
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		commands = (Map<String, Object>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		Bukkit.setServer(this);
		plugin.onEnable();
	}
	
	public static void main(String[] args) throws Exception
	{
		StandInServer server = new StandInServer(args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine())
		{
			server.handle(line);
		}
		server.plugin.onDisable();
	}
	
	// "NAME: MESSAGE" is a player's chat, "NAME: /COMMAND" a player's command, any other line a console command.
	public void handle(String line) throws Exception
	{
		int colon = line.indexOf(": ");
		Sender sender = colon < 0 ? null : players.get(line.substring(0, colon));
		if (sender == null)
		{
			command(console, line);
		}
		else if (line.startsWith("/", colon + 2))
		{
			command(sender, line.substring(colon + 2));
		}
		else
		{
			chat(sender, line.substring(colon + 2));
		}
	}
	
	private void command(Sender sender, String line)
	{
		String[] words = line.replaceFirst("^/", "").split(" ");
		if (commands.containsKey(words[0]))
		{
			// The return value is ignored, unlike Bukkit, which shows the command's usage when
			// onCommand returns false.
			plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
		}
		else
		{
			sender.sendMessage("Unknown command.");
		}
	}
	
	private void chat(Sender sender, String message) throws Exception
	{
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(sender, message);
		for (Listener listener : listeners)
		{
			for (Method method : listener.getClass().getMethods())
			{
				// Every matching handler runs in registration order, even after one cancels the
				// event. Bukkit orders handlers by priority and skips those marked
				// ignoreCancelled.
				if (method.isAnnotationPresent(EventHandler.class) && Arrays.equals(method.getParameterTypes(), new Class<?>[] {AsyncPlayerChatEvent.class}))
				{
					try
					{
						method.invoke(listener, event);
					}
					catch (InvocationTargetException e)
					{
						System.out.println("Could not pass AsyncPlayerChatEvent: " + e.getCause());
					}
				}
			}
		}
		if (!event.isCancelled())
		{
			// Prints a fixed "<name> message" line, unlike Bukkit, which applies the event's
			// format and sends to its recipients.
			Bukkit.broadcastMessage("<" + sender.getName() + "> " + message);
		}
	}
	
	public PluginManager getPluginManager()
	{
		return this;
	}
	
	public ServicesManager getServicesManager()
	{
		return this;
	}
	
	// Vault counts as enabled only when the start gave balances.
	public boolean isPluginEnabled(String name)
	{
		return name.equals("Vault") && !balances.isEmpty();
	}
	
	public void registerEvents(Listener listener, JavaPlugin plugin)
	{
		listeners.add(listener);
	}
	
	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service)
	{
		Economy economy = name -> balances.getOrDefault(name, 0.0);
		// Gives null for any service but Economy, and for Economy too unless balances were given.
		return service == Economy.class && isPluginEnabled("Vault") ? new RegisteredServiceProvider<>((T) economy) : null;
	}
	
	private static class Sender implements Player
	{
		private final String name;
		private final boolean op;
		
		Sender(String name, boolean op)
		{
			this.name = name;
			this.op = op;
		}
		
		public String getName()
		{
			return name;
		}
		
		// plugin.yml declares no permissions, so each one is an operator's, as by Bukkit's default.
		public boolean hasPermission(String permission)
		{
			return op;
		}
		
		public void sendMessage(String message)
		{
			System.out.println(message);
		}
	}
}
