package com.dalsarex.Sumure;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.Map;
import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class MainTest {
	@TempDir
	Path plugins;
	/**
	 * Collects every line the server prints across all run calls; it is never cleared within a
	 * test.
	 */
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private StandInServer server;

	/**
	 * Creates the plugin's data folder and returns the config.yml path inside it; with null
	 * nothing is written, so a test can later read back the file the plugin saved.
	 */
	private Path config(String yaml) throws IOException {
		Path path = Files.createDirectories(plugins.resolve("CustomMessagesPlus")).resolve("config.yml");
		return yaml == null ? path : Files.writeString(path, yaml);
	}

	private String run(String... lines) throws Exception {
		// Starting the server enables the plugin, which reads the config, so a test must write its
		// config before the first run call.
		if (server == null) {
			server = new StandInServer(plugins.toFile(), new PrintStream(bytes, true, "UTF-8"));
		}
		for (String line : lines) {
			server.console(line);
		}
		return bytes.toString("UTF-8");
	}

	/**
	 * The whole output is the failure message, so a failed check shows everything that was
	 * printed.
	 */
	private static void check(String out, boolean present, String... parts) {
		for (String part : parts) {
			assertEquals(present, out.contains(part), out);
		}
	}

	@Test
	void enableSavesEveryDefaultKeepingValuesAndDisableLogs() throws Exception {
		config("maxHealth: 40\n");
		run();
		server.stop();
		// Read after stop, so this is the file as left by enable and disable.
		Map<?, ?> saved = new Yaml().load(Files.readString(config(null)));
		// The saved keys must equal the bundled defaults' keys, so every default was written even
		// though the file held only maxHealth.
		assertEquals(((Map<?, ?>) new Yaml().load(getClass().getResourceAsStream("/config.yml"))).keySet(), saved.keySet());
		assertEquals(40, saved.get("maxHealth"));
		// run() with no lines only reads the buffer, which by now holds exactly the enable line
		// and the disable line.
		assertEquals("[CustomMessagesPlus] CustomMessagesPlus ha sido activado...\n"
				+ "[CustomMessagesPlus] CustomMessagesPlus ha sido desactivado...\n", run());
	}

	@Test
	void joinSetsMaxHealthThenHealth() throws Exception {
		config("maxHealth: 40\n");
		check(run("join Ana"), true, "Ana has 40.0 of 40.0 health");
	}

	@Test
	void joinLineReachesEveryoneForUsersOnly() throws Exception {
		String out = run("join Bea", "join Ana customp.user");
		check(out, true, "to Bea: §a+ §7Ana ha entrado");
		check(out, false, "Bea ha entrado", "joined the game");
	}

	@Test
	void rankLineAndSoundComeTwentyTicksAfterTheJoinLine() throws Exception {
		// After 19 of the 20 ticks the rank line must not have appeared yet; one more tick makes
		// it due.
		check(run("join Bea", "join Ana customp.mod", "tick 19"), false, "MOD");
		check(run("tick 1"), true, "to Bea: §9MOD §fAna", "Bea hears ENTITY_VILLAGER_YES at volume 1.0, pitch 0.0");
		// Bea joined with no permission, so no rank line or sound was scheduled for her.
		check(run(), false, "§fBea");
	}

	@Test
	void quitLineReachesEveryoneAndTheUsualOneIsCleared() throws Exception {
		String out = run("join Ana customp.vipL", "join Bea", "quit Ana", "quit Bea");
		check(out, true, "to Bea: §6Ana §7ha salido");
		check(out, false, "Bea §7ha salido", "left the game");
	}

	@Test
	void firstMatchWinsInEachChainAndAllowJoinMFalseSilencesJoinM() throws Exception {
		config("allowJoinM: false\n");
		// The permissions are given in an order that puts later matches first; the checks show
		// which single match each chain picked.
		String out = run("join Ana customp.user customp.owner customp.swagger customp.ownerL customp.vipL customp.userL", "tick 20", "quit Ana");
		check(out, true, "§dSWAGGER §fAna", "ENTITY_PLAYER_LEVELUP", "§c- §7Ana ha salido");
		check(out, false, "OWNER", "§6Ana", "§5Ana", "ha entrado");
	}

	@Test
	void authorGetsThreeLinesWhateverTheCase() throws Exception {
		String out = run("join tAvOrIn", "join Ana");
		// Splitting on the prefix gives one more part than there are matches, so 4 parts means
		// three lines sent to that player.
		assertEquals(4, out.split("to tAvOrIn: §d").length);
		check(out, true, "to tAvOrIn: §d» ¡Este server usa tu plugin!");
		check(out, false, "to Ana: §d");
	}

	@Test
	void cmShowsThePanelToAdminsAndOps() throws Exception {
		String out = run("join Ana customp.admin", "join Op op", "cmd Ana /cm", "cmd Op /CM");
		// Six parts per sender means five panel lines each, for the admin permission and for the
		// op sent with upper-case /CM.
		assertTrue(out.split("to Ana: §a").length == 6 && out.split("to Op: §a").length == 6);
		check(out, true, "to Op: §a»§7 Use /cm reload\nto Op: §a»§7 Author: Tavorin\nto Op: §a»§7 Version: 0.3\n");
		check(out, false, "Uso:");
	}

	@Test
	void cmReloadReadsTheEditedFile() throws Exception {
		run("join Op op");
		// Edits the file the plugin saved on enable; this relies on the defaults writing
		// maxHealth: 20 and a colour code before Config.
		config(Files.readString(config(null)).replace("maxHealth: 20", "maxHealth: 30").replace("&aConfig", "&bConfig"));
		String out = run("cmd Op /cm reload", "join Bea");
		check(out, true, "to Op: §bConfiguración recargada.\n", "Bea has 30.0 of 30.0 health");
		check(out, false, "Uso:");
	}

	@Test
	void wrongCallsGetNoPermOrTheUsage() throws Exception {
		String out = run("join Ana", "join Op op", "cmd Ana /cm", "cmd Ana /cm reload", "cmd Op /cm foo", "/cm", "/cm reload");
		// The two bare lines come from the console, whose messages print without a to-prefix, so
		// they follow Op's usage line directly.
		check(out, true, "to Ana: §cNo tienes permiso.\n".repeat(2), "to Op: Uso: /cm [reload]\n" + "Uso: /cm [reload]\n".repeat(2));
		check(out, false, "to Ana: Uso:", "Version", "recargada");
	}
}
