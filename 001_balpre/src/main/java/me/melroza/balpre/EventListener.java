/*
 * Replaces each chat message with a broadcast that puts the sender's balance before or after the
 * colored name, according to BalPre's prefix flag. register must run before the handler receives
 * events.
 */
package me.melroza.balpre;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class EventListener implements Listener
{
	BalPre bp;
	
	public EventListener(BalPre bp)
	{
		this.bp = bp;
	}
	
	public void register()
	{
		bp.getServer().getPluginManager().registerEvents(this, bp);
	}
	
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e)
	{
		String playername = e.getPlayer().getName();
		String message = e.getMessage();
		
		// Cancelling suppresses the normal chat line so only the broadcast appears.
		e.setCancelled(true);
		
		if (bp.prefix)
		{
			Bukkit.broadcastMessage(bp.getBalanceFormat(playername) + colorize(bp.playercolor) + playername + ChatColor.WHITE + ": " + message);
		}
		else
		{
			Bukkit.broadcastMessage(colorize(bp.playercolor) + playername + bp.getBalanceFormat(playername) + ChatColor.WHITE + ": " + message);
		}
	}
	
	public static String colorize(String string)
	{
		if (string == null)
		{
			return "";
		}
		
		// Only lowercase letters and digits after & are converted, so &A stays literal.
		return string.replaceAll("&([a-z0-9])", "\u00A7$1");
	}
}
