// Stand-in for the Bukkit API's PluginManager.
package org.bukkit.plugin;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public interface PluginManager
{
	boolean isPluginEnabled(String name);
	
	void registerEvents(Listener listener, JavaPlugin plugin);
}
