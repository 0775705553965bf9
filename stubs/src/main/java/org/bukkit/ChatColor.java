// Stand-in for the Bukkit API's ChatColor: each colour prints as its § code.
package org.bukkit;

public enum ChatColor
{
	DARK_GREEN('2'), WHITE('f'), RED('c');
	
	private final char code;
	
	ChatColor(char code)
	{
		this.code = code;
	}
	
	@Override
	public String toString()
	{
		return "\u00A7" + code;
	}
}
