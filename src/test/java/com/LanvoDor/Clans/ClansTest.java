/*
 * Drives the plug-in end to end: before each test a fresh Server writes to an in-memory stream,
 * loads the plug-in named in plugin.yml from the test class path and enables it. Tests feed
 * console lines such as join, chat, move, hit, kill, perm, tab and wait through run, then use has
 * to check that the printed text holds each expected line, in any order. Any exception the plug-in
 * throws is printed by the Server as an Error line, and run turns that into a failure.
 */
package com.LanvoDor.Clans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job through the stand-in server and the plug-in as plugin.yml joins them. */
class ClansTest {
	/**
	 * JUnit makes a new folder for each test, so the plug-in folder plugins/Clans and its
	 * clans.yml start empty. Within one test the folder stays, which the restart test needs.
	 */
	@TempDir
	File plugins;
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	@BeforeEach
	void start() throws Exception {
		out.reset();
		// The constructor makes this Server the one that Bukkit's static methods reach, so the
		// plug-in's Bukkit calls land here.
		server = new Server(plugins, new PrintStream(out, true, StandardCharsets.UTF_8));
		server.load(getClass().getClassLoader());
	}

	/** Runs console lines and gives what they printed, colours stripped. */
	String run(String... lines) {
		out.reset();
		for(String line : lines)
			server.line(line);
		String printed = ChatColor.stripColor(out.toString(StandardCharsets.UTF_8));
		// This also fails any test whose expected messages contain the word Error.
		assertFalse(printed.contains("Error"), printed);
		return printed;
	}

	static void has(String printed, String... parts) {
		for(String part : parts)
			assertTrue(printed.contains(part), "no \"" + part + "\" in:\n" + printed);
	}

	/** Alice owns Red, Bob is in it. */
	void redWithBob() {
		run("join Alice", "join Bob", "chat Alice /clans create Red", "chat Alice /clans invite Bob", "chat Bob /clans accept");
	}

	@Test
	void start_helpConsoleAndPermission() {
		assertTrue(new File(plugins, "Clans/config.yml").exists());
		has(run("join Alice", "chat Alice /clans help"), "[Alice] Version: 1.0", "[Alice] Language: en");
		has(run("clans list"), "[Console] Only players can use this command.");
		has(run("perm Alice Clans.use false", "chat Alice /clans list"), "[Alice] You may not use this command.");
	}

	@Test
	void create_refusesTakenNames() {
		// The colour code and the dot are expected to be dropped, giving the name Reds. The next
		// line then shows that names clash ignoring case.
		has(run("join Alice", "join Bob", "chat Alice /clans create &aRed.s"), "[Alice] Clan Reds created.");
		has(run("chat Bob /clans create reds"), "[Bob] The clan Reds already exists.");
		has(run("chat Alice /clans info Reds"), "Owner: Alice");
		has(run("chat Bob /clans create ABCDEFGHIJKLMNOPQRSTUVWXYZ"), "[Bob] A clan name has at most 25 letters.");
		has(run("chat Alice /clans create Blue"), "[Alice] You already own a clan.");
	}

	@Test
	void del_confirmedOrCancelled() {
		run("join Alice", "chat Alice /clans create Red", "chat Alice /clans del");
		has(run("chat Alice no"), "[Alice] Your clan was not deleted.");
		// The answer no was taken by the pending delete; after it, plain chat passes as normal
		// again.
		has(run("chat Alice hello"), "<Alice> hello");
		run("chat Alice /clans del");
		has(run("chat Alice YES", "chat Alice /clans list"), "[Alice] Your clan was deleted.", "Clans: 0");
	}

	@Test
	void ren_movesTheClanUnlessTheNameIsTaken() {
		redWithBob();
		run("chat Alice /clans pvp");
		has(run("chat Alice /clans ren Green", "chat Bob /clans info"), "[Alice] Your clan is now called Green.", "Name: Green", "Owner: Alice", "PvP: on", "[Bob] Bob");
		run("join Carl", "chat Carl /clans create Blue");
		has(run("chat Carl /clans ren green"), "[Carl] The clan Green already exists.");
		has(run("chat Alice /clans list"), "Clans: 2");
	}

	@Test
	void home_afterDelayCancelledByWalkingAndDeleted() {
		redWithBob();
		has(run("chat Alice /clans home"), "[Alice] Your clan has no home.");
		run("move Alice 10 70 -5 90 0", "chat Alice /clans sethome", "move Bob 3 64 3 0 0");
		// The teleport waits 60 ticks, which is 3 seconds at 20 ticks a second: after 59 ticks Bob
		// has not moved, and wait 1 completes it.
		has(run("chat Bob /clans home", "wait 59"), "[Bob] Teleport in 3 seconds");
		has(run("wait 1", "chat Bob /clans info"), "[Bob] Welcome home.", "Home: yes");
		assertEquals("world 10.0 70.0 -5.0 90.0 0.0", server.getPlayer("Bob").getLocation().toString());
		// Moving one block before the 60 ticks end cancels the teleport, so Alice stays at x 11.
		has(run("chat Alice /clans home", "move Alice 11 70 -5 90 0", "wait 60"), "[Alice] Teleport cancelled.");
		assertEquals(11.0, server.getPlayer("Alice").getLocation().getX());
		has(run("chat Alice /clans home", "move Alice 12 70 -5 45 10", "wait 60"), "[Alice] Teleport cancelled.");
		has(run("chat Alice /clans delhome", "chat Alice /clans delhome"), "[Alice] Clan home deleted.", "[Alice] Your clan has no home.");
	}

	@Test
	void invite_acceptedOrDenied() {
		redWithBob();
		has(run("chat Bob /clans info"), "Owner: Alice", "Members: 1");
		// The lower-case name still finds Carl, because player lookup ignores case.
		run("join Carl", "chat Alice /clans invite carl");
		has(run("chat Carl /clans deny"), "[Carl] You denied the invitation to Red.", "[Alice] Carl denied your invitation.");
		has(run("chat Carl /clans accept"), "[Carl] You have no invitation.");
		has(run("chat Alice /clans invite Dave"), "[Alice] Dave is not online.");
	}

	@Test
	void kick_tellsTheKickedPlayerTheClan() {
		// Bob's locale de_de makes German his language, so he accepts with the German subcommand
		// name and gets German replies, while Alice's replies stay English.
		run("join Alice", "join Bob de_de", "chat Alice /clans create Red", "chat Alice /clans invite Bob", "chat Bob /clans annehmen");
		has(run("chat Alice /clans kick Bob"), "[Alice] Bob was kicked.", "[Bob] Alice hat dich aus dem Clan Red geworfen.");
		has(run("chat Alice /clans kick Bob"), "[Alice] Bob is not in your clan.");
		has(run("chat Bob /clans rauswerfen Alice"), "[Bob] Nur der Besitzer eines Clans kann das.");
	}

	@Test
	void leave_membersOnly() {
		redWithBob();
		has(run("chat Alice /clans leave"), "[Alice] An owner can't leave");
		has(run("chat Bob /clans leave"), "[Bob] You left the clan Red.", "[Alice] Bob left your clan.");
		has(run("chat Bob /clans info"), "[Bob] You are not in a clan.");
	}

	@Test
	void pvp_membersHitOnlyWhenOn() {
		redWithBob();
		run("join Carl");
		// Bob and Alice share Red with PvP off, so Bob's hit is cancelled and he is told. Carl has
		// no clan, so his hit goes through.
		has(run("hit Bob Alice", "hit Carl Alice"), "Hit Bob -> Alice: cancelled", "[Bob] PvP is off in your clan.", "Hit Carl -> Alice: went through");
		has(run("chat Alice /clans pvp", "hit Bob Alice"), "[Alice] PvP between members is now on.", "Hit Bob -> Alice: went through");
		has(run("chat Alice /clans pvp"), "now off");
	}

	@Test
	void clanChat_reachesTheClanOnly() {
		redWithBob();
		run("join Carl");
		// The leading ! marks clan chat and the spaces after it are dropped: "!  hi" arrives as
		// hi, and only Red members see it.
		String printed = run("chat Bob !  hi", "chat Alice !hey");
		has(printed, "[Alice] [Red] Bob: hi", "[Bob] [Red] Bob: hi", "[Bob] [Red] Alice: hey");
		assertFalse(printed.contains("[Carl]"), printed);
		// Plain chat from a clan member reaches everyone, with the clan tag in front.
		has(run("chat Alice hello"), "[Carl] [Red] <Alice> hello");
	}

	@Test
	void kills_countedAndShownByInfo() {
		redWithBob();
		// kill takes the killer, then the victim. Red kills Carl twice and loses Bob once, so Red
		// has 2 kills, 1 death and K/D 2.0; Blue has 1 kill and 2 deaths.
		run("join Carl", "chat Carl /clans create Blue", "kill Alice Carl", "kill Bob Carl", "kill Carl Bob");
		has(run("chat Alice /clans info"), "Kills: 2", "Deaths: 1", "K/D: 2.0");
		// Blue shows K/D 0.5 before Dave kills Carl; after that, 1 kill over 3 deaths gives 0.33,
		// shown with two decimals.
		has(run("chat Carl /clans info", "join Dave", "kill Dave Carl", "chat Carl /clans info"), "K/D: 0.5", "Deaths: 3", "K/D: 0.33");
	}

	@Test
	void list_countsAndNamesClans() {
		run("join Alice", "join Bob");
		has(run("chat Alice /clans list"), "[Alice] Clans: 0");
		run("chat Alice /clans create Red", "chat Bob /clans create Blue");
		has(run("chat Bob /clans list"), "[Bob] Clans: 2", "[Bob] Red, Blue");
	}

	@Test
	void mistypedSubcommand_suggestedAndRerun() {
		run("join Alice");
		// craete swaps two letters, which is not one letter added, dropped or changed, so no
		// suggestion is made.
		has(run("chat Alice /clans craete Red"), "[Alice] Unknown command, see /Clans.");
		has(run("chat Alice /clans creat Red"), "[Alice] Did you mean /Clans create <name>?");
		has(run("wait 25"), "[Alice] Clan Red created.");
		// ccreate has one letter added, so it is also rerun 25 ticks later, and it fails because
		// Alice already owns Red.
		has(run("chat Alice /clans ccreate Blue", "wait 25"), "[Alice] You already own a clan.");
	}

	@Test
	void tabCompletion() {
		run("join Alice", "join Bob", "join Carl");
		has(run("tab Alice /clans info "), "Tab: []");
		redWithBob();
		// Offers the subcommands that start with the typed prefix, in command-list order.
		has(run("tab Alice /clans in"), "Tab: [invite, info]");
		has(run("tab Alice /clans xy"), "Tab: []");
		// invite offers online players outside the clan; kick offers Bob, the owner's one member.
		has(run("tab Alice /clans invite "), "Tab: [Carl]");
		has(run("tab Alice /clans kick "), "Tab: [Bob]");
		has(run("tab Alice /clans info r"), "Tab: [Red]");
	}

	@Test
	void germanPlayer_usesGermanNames() {
		run("join Alice de_de", "join Bob", "join Claude fr_fr");
		has(run("chat Alice /clans erstellen Rot", "chat Alice /clans einladen Bob"), "[Alice] Clan Rot gegründet.", "[Bob] Alice invites you to the clan Rot.");
		has(run("chat Alice /clans create Blau"), "[Alice] Unbekannter Befehl");
		// French has no message file, so Claude falls back to English.
		has(run("chat Claude /clans help"), "[Claude] Language: en");
		run("chat Alice /clans loeschen");
		has(run("chat Alice ja", "chat Alice /clans liste"), "[Alice] Dein Clan wurde gelöscht.", "Clans: 0");
	}

	@Test
	void quit_clearsPendingDelete() {
		// Quitting drops the pending delete, so after rejoining, yes is plain chat and Red
		// survives.
		run("join Alice", "chat Alice /clans create Red", "chat Alice /clans del", "quit Alice", "join Alice");
		has(run("chat Alice yes", "chat Alice /clans list"), "<Alice> yes", "Clans: 1");
	}

	@Test
	void restart_readsClansBack() throws Exception {
		redWithBob();
		run("chat Alice /clans sethome", "chat Alice /clans pvp", "join Carl", "kill Alice Carl");
		// stop calls onDisable; start then builds a new Server and plug-in, which read the same
		// folder's clans.yml.
		server.stop();
		start();
		has(run("join Bob", "chat Bob /clans info"), "Name: Red", "Owner: Alice", "Home: yes", "PvP: on", "Kills: 1", "Members: 1");
	}
}
