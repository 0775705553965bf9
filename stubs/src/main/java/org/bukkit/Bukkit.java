// Stand-in for the Bukkit API's Bukkit class: holds the running server and prints broadcasts.
package org.bukkit;

public final class Bukkit
{
	private static Server server;
	
	public static Server getServer()
	{
		return server;
	}
	
	public static void setServer(Server server)
	{
		Bukkit.server = server;
	}
	
	public static void broadcastMessage(String message)
	{
		System.out.println(message);
	}
}
