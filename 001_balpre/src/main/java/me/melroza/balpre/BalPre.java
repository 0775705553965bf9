/*
 * Reads a whitespace-separated key/value config file and fills playercolor, format and prefix from
 * it, binds the Vault economy service, and registers the chat listener that reads those fields.
 * This happens at enable time, and the config is read again on the admin reload command. When the
 * file is absent or lacks keys, makeConfiguration writes the defaults and sets the same fields.
 * Configuration is loaded before the listener is registered. getBalanceFormat combines the live
 * balance with format for each chat line.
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
	/**
	 * Set only when a Vault Economy provider is registered during onEnable, otherwise null.
	 */
	Economy economy;
	Listener listener;
	String playercolor;
	String format;
	/**
	 * True puts the balance before the player name, false after it.
	 */
	boolean prefix = true;
	
	public void onEnable()
	{
		loadConfiguration();
		
		if (setupEconomy())
		{
			System.out.println("Using Vault's configured economy!");
		}
		else
		{
			System.out.println("Error! No economy detected!!!");
		}
		
		listener = new EventListener(this);
		((EventListener) listener).register();
	}

	public void onDisable()
	{
		
	}
	
	/**
	 * A sender without permission, a label other than balpre, or anything but the single argument
	 * reload gets a red message. Returning true stops Bukkit from printing a usage line of its
	 * own.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if (sender.hasPermission("balpre.admin"))
		{
			if (label.equalsIgnoreCase("balpre"))
			{
				if (args.length == 1)
				{
					if (args[0].equalsIgnoreCase("reload"))
					{
						loadConfiguration();
					}
					else
					{
						sender.sendMessage(ChatColor.RED + "Improper use! /balpre reload");
					}
				}
				else
				{
					sender.sendMessage(ChatColor.RED + "Improper use! /balpre reload");
				}
			}
			else
			{
				sender.sendMessage(ChatColor.RED + "Improper use! /balpre reload");
			}
		}
		else
		{
			sender.sendMessage(ChatColor.RED + "You do not have permission to do this!");
		}
		
		return true;
	}
	
	private boolean setupEconomy()
	{
		boolean isVault = false;
		
	    // Without Vault enabled, or with no Economy registration, economy stays null and false is
	    // returned.
	    if (getServer().getPluginManager().isPluginEnabled("Vault")) {
	    	RegisteredServiceProvider<Economy> economyProvider =
	    	getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
	    	if (economyProvider != null) {
	    		economy = economyProvider.getProvider();
	    		isVault = true;
	    	}
	    }
	    
	    return isVault;
	}
	
	public String getBalanceFormat(String user)
	{
		// economy stays null when setupEconomy returned false, and then no balance is shown. With
		// the default format, a balance of 12.5 gives "§2[§f12.5§2]".
		if (economy == null)
		{
			return "";
		}
		
		double value = economy.getBalance(user);
		
		return EventListener.colorize(format).replace("%bal", String.valueOf(value));
	}
	
	public void loadConfiguration()
	{
		int check = 0;
		
		if (new File("plugins/BalancePrefixer/config.txt").exists())
		{
			try (Scanner scanner = new Scanner(new File("plugins/BalancePrefixer/config.txt")))
			{
				// Tokens are taken in pairs split on whitespace, so a value cannot contain spaces.
				// For example, "Format: &2[&f%bal&2]" gives the key Format: and the value
				// &2[&f%bal&2]. An odd token count makes the second next() throw, which the catch
				// below swallows.
				while (scanner.hasNext())
				{
					String key = scanner.next();
					String value = scanner.next();
					
					if (key.equalsIgnoreCase("Player_Color:"))
					{
						playercolor = value;
						// check counts recognized keys, so a repeated key counts again and three
						// copies of one key also reach 3.
						check++;
					}
					
					if (key.equalsIgnoreCase("Format:"))
					{
						format = value;
						check++;
					}
					
					if (key.equalsIgnoreCase("Prefix_or_Suffix:"))
					{
						// Only the exact lowercase word prefix selects prefix mode. Anything else,
						// including Prefix, means suffix.
						if (value.equals("prefix"))
						{
							prefix = true;
						}
						else
						{
							prefix = false;
						}
						check++;
					}
				}
				
				scanner.close();
				
				// With fewer than three recognized keys, the file is overwritten and all three
				// fields are reset to defaults, discarding values already read.
				if (check < 3)
				{
					makeConfiguration();
					System.out.println("Resetting Configuration! Values are missing!");
				}
				
				return;
			}
			catch (Exception e) {}
		}
		else
		{
			makeConfiguration();
		}
	}
	
	public void makeConfiguration()
	{
		// Creates the folder so the writer can open the file. Write errors are ignored, and the
		// defaults below are set either way.
		new File("plugins/BalancePrefixer").mkdirs();
		
		String data = "Player_Color: &f\r\nFormat: &2[&f%bal&2]\r\nPrefix_or_Suffix: prefix";
		
		try
		{
			BufferedWriter writer = new BufferedWriter(new FileWriter(new File("plugins/BalancePrefixer/config.txt")));
			writer.write(data);
			writer.close();
		}
		catch (Exception e) {}
		
		playercolor = "&f";
		format = "&2[&f%bal&2]";
		prefix = true;
	}
}
