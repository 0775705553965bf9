/*
 * Runs the plug-in end to end through StandInServer, whose constructor enables it, and checks both
 * the config file it writes and the whole printed transcript. Each test starts with no config file
 * and with standard output captured.
 */
package me.melroza.balpre;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.StandInServer;

class BalPreTest
{
	static final Path CONFIG = Paths.get("plugins/BalancePrefixer/config.txt");
	/**
	 * Expected byte for byte: CRLF line ends and no final newline.
	 */
	static final String DEFAULTS = "Player_Color: &f\r\nFormat: &2[&f%bal&2]\r\nPrefix_or_Suffix: prefix";
	final PrintStream stdout = System.out;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	
	@BeforeEach
	void start() throws Exception
	{
		Files.deleteIfExists(CONFIG);
		// Autoflush with UTF-8, so out.toString("UTF-8") decodes the § codes intact.
		System.setOut(new PrintStream(out, true, "UTF-8"));
	}
	
	@AfterEach
	void stop()
	{
		System.setOut(stdout);
	}
	
	@Test
	void enableWritesDefaultsAndChatCarriesTheBalance() throws Exception
	{
		// Alice=12.5 gives her a balance, so Vault counts as enabled. Her chat then starts with
		// the default format, §2[§f12.5§2], followed by her name in §f.
		new StandInServer("Alice=12.5").handle("Alice: hi");
		assertEquals(DEFAULTS, new String(Files.readAllBytes(CONFIG), "UTF-8"));
		assertEquals("Using Vault's configured economy!\n\u00A72[\u00A7f12.5\u00A72]\u00A7fAlice\u00A7f: hi\n", out.toString("UTF-8"));
	}
	
	@Test
	void reloadTakesAnEditedConfigFromAnAdminOnly() throws Exception
	{
		StandInServer server = new StandInServer("op:Alice=12.5", "Bob=3");
		// With Prefix capitalised, the reloaded chat puts the balance after the name, as for a
		// suffix.
		Files.write(CONFIG, "Player_Color: &e\nFormat: &7(%bal)\nPrefix_or_Suffix: Prefix".getBytes());
		// Bob is no operator and gets the permission message, the bare /balpre gets the usage
		// message, and a successful reload prints nothing.
		server.handle("Bob: /balpre reload");
		server.handle("Alice: /balpre");
		server.handle("Alice: /balpre reload");
		server.handle("Alice: hi");
		assertEquals("Using Vault's configured economy!\n\u00A7cYou do not have permission to do this!\n\u00A7cImproper use! /balpre reload\n"
				+ "\u00A7eAlice\u00A77(12.5)\u00A7f: hi\n", out.toString("UTF-8"));
	}
	
	@Test
	void configShortOfAKeyIsResetAndChatWithoutVaultShowsNoBalance() throws Exception
	{
		// Prefix_or_Suffix is missing, so the file is rewritten with the defaults. Alice has no
		// balance, so Vault counts as disabled.
		Files.write(CONFIG, "Player_Color: &e\nFormat: &7(%bal)".getBytes());
		new StandInServer("Alice").handle("Alice: hi");
		assertEquals(DEFAULTS, new String(Files.readAllBytes(CONFIG), "UTF-8"));
		assertEquals("Resetting Configuration! Values are missing!\nError! No economy detected!!!\n\u00A7fAlice\u00A7f: hi\n", out.toString("UTF-8"));
	}
}
