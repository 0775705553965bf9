// Stand-in for the Bukkit API's Command, handed to onCommand; the plug-ins read none of it.
package org.bukkit.command;

public class Command
{
}
