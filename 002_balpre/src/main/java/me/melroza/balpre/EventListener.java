/*
 * Replaces each chat message with a broadcast built from the balance prefix, the configured name
 * color, the player's name and the text. It reads both values from the plugin passed to its
 * constructor, and it receives events only after register() is called.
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
		
		// Cancelling hides the normal chat line, so only the broadcast is shown.
		e.setCancelled(true);
		
		Bukkit.broadcastMessage(bp.getBalanceFormat(playername) + colorize(bp.playercolor) + playername + ChatColor.WHITE + ": " + message);
	}
	
	public String colorize(String text) {
		
        if(text == null)
            return "";
       
        // Turns '&' plus a lowercase letter or digit into a section-sign code, e.g. "&f" becomes
        // "§f"; "&F" is left unchanged.
        return text.replaceAll("&([a-z0-9])", "\u00A7$1");
    }
}
