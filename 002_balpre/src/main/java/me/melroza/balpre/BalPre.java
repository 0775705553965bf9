/*
 * Prefixes chat with each player's economy balance. On enable it reads a name color from a plain
 * text config, creating the file with "&f" if it is missing, looks up a Vault economy, and
 * registers a chat listener. That listener calls back into getBalanceFormat and reads playercolor.
 * Holders of balpre.admin can run /balpre reload to read the config again.
 */
package me.melroza.balpre;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Scanner;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Listener;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class BalPre extends JavaPlugin
{
	Economy economy;
	Listener listener;
	/**
	 * Color code in '&' form taken from the Player_Color: entry; it stays null if the file exists
	 * without that entry, and colorize turns null into an empty string.
	 */
	String playercolor;
	
	@Override
	public void onEnable()
	{
		// The config is read before the listener is registered, so the first chat message already
		// uses the configured color.
		loadConfiguration();
		
		// When setup fails, economy stays null and chat lines are broadcast without a balance
		// prefix.
		if(setupEconomy()) System.out.println("Using Vault's configured economy!");
		else System.out.println("Error! No economy detected!!!");
		
		listener = new EventListener(this);
		((EventListener)listener).register();
	}
	
	public void onDisable()
	{
	}
	
	/**
	 * Every path returns true, so the server never shows its own usage text; the permission is
	 * checked before the label and the argument count.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if(sender.hasPermission("balpre.admin"))
		{
			if(label.equalsIgnoreCase("balpre"))
			{
				if(args.length == 1)
				{
					if(args[0].equalsIgnoreCase("reload")) loadConfiguration();
					else sender.sendMessage(ChatColor.RED + "Inproper use! /balpre reload");
				}
				else sender.sendMessage(ChatColor.RED + "Inproper use! /balpre reload");
			}
			else sender.sendMessage(ChatColor.RED + "Inproper use! /balpre reload");
		}
		else sender.sendMessage(ChatColor.RED + "You do not have permission to do this!");	
		
		return true;
	}
	
	/**
	 * Succeeds only when Vault is enabled and an Economy service is registered; otherwise economy
	 * keeps its previous value.
	 */
	private boolean setupEconomy()
	{
		boolean isVault = false;
	    if(getServer().getPluginManager().isPluginEnabled("Vault"))
	    {
			RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
	        if(economyProvider != null)
	        {
	            economy = economyProvider.getProvider();
	            isVault = true;
	        }
	    }
	    return (isVault);
	}
	
	public String getBalanceFormat(String user)
	{
		// economy is assigned only by setupEconomy; without it no balance is shown. The balance
		// prints as a raw double, e.g. 12.5 gives "[12.5] ".
		if(economy == null) return "";
		double value = economy.getBalance(user);
		return ChatColor.DARK_GREEN + "[" + ChatColor.WHITE + value + ChatColor.DARK_GREEN + "] ";
	}
	
	//LOAD CONFIGURATION
	public void loadConfiguration()
	{
		if(new File("plugins/BalancePrefixer/config.txt").exists())
		{
			// Tokens are read as whitespace-separated key/value pairs; a trailing key with no
			// value makes next() throw, which the empty catch absorbs, keeping any color already
			// read.
			try(Scanner scanner = new Scanner(new File("plugins/BalancePrefixer/config.txt")))
			{
				while(scanner.hasNext())
				{
					String key = scanner.next();
					String value = scanner.next();
					
					if(key.equalsIgnoreCase("Player_Color:")) playercolor = value;
				}
			}
			catch(Exception e){}
		}
		else
		{
			System.out.println("what!?");
			makeConfiguration();
		}
	}
	
	public void makeConfiguration()
	{
		new File("plugins/BalancePrefixer").mkdirs();
		
		String data = "Player_Color: &f";
		
		try
		{
			//create a BufferedWriter object
			BufferedWriter writer = new BufferedWriter(new FileWriter(new File("plugins/BalancePrefixer/config.txt")));
			 
			//write the specified string to file
			writer.write(data);
			 
			//close writer
			writer.close();
		}
		catch(Exception e){}
		
		// Set directly so the default applies without reading the new file back.
		playercolor = "&f";
	}
}
