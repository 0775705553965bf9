// Stand-in for the Bukkit API's JavaPlugin.
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * This class has no constructor check, unlike Bukkit, which rejects plug-ins not loaded by its
 * plugin class loader.
 */
public abstract class JavaPlugin
{
	public final Server getServer()
	{
		return Bukkit.getServer();
	}
	
	public void onEnable()
	{
	}
	
	public void onDisable()
	{
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String command, String[] args)
	{
		return false;
	}
}
