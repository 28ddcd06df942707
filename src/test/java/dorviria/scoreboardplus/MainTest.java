/*
 * Checks both the printed lines and config.yml on disk, which the plug-in writes when enabled and
 * after some commands. Console and player replies land in one buffer that run empties before each
 * batch, so an assertion sees only that batch. A second start in a test builds a new Server over
 * the same temporary folder, so the earlier config.yml carries over unless configLines replace it.
 */
package dorviria.scoreboardplus;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

/** Each test loads Main through the stand-in server, drives it with console lines and reads what they print. */
public class MainTest {
	/**
	 * Exactly 70 characters (26 + 26 + 10 + 8), the longest message sbp AUTO accepts; it fills
	 * five 14-character lines.
	 */
	private static final String SEVENTY = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!@#$%^&*";

	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private Server server;

	/** Starts the server, after writing these lines to config.yml where some are given. */
	private void start(String... configLines) throws Exception {
		if (configLines.length > 0) {
			configFile().getParentFile().mkdirs();
			Files.write(configFile().toPath(), asList(configLines));
		}
		// The stream flushes on each println and encodes UTF-8, matching the decoding in run, so
		// each § comes back as one character.
		server = new Server(plugins.getRoot(), new PrintStream(output, true, "UTF-8"));
	}

	/** Runs console lines and returns what they print, a line each. */
	private List<String> run(String... lines) throws Exception {
		output.reset();
		for (String line : lines)
			server.console(line);
		// Output with no lines still yields one empty string, since splitting an empty string
		// gives a single element.
		return asList(output.toString("UTF-8").split("\n"));
	}

	private File configFile() {
		return new File(plugins.getRoot(), "ScoreboardPlus/config.yml");
	}

	private Map<String, Object> saved() throws Exception {
		return new Yaml().load(new String(Files.readAllBytes(configFile().toPath()), "UTF-8"));
	}

	/** The saved SYSline0 to SYSline5. */
	private List<Object> savedLines() throws Exception {
		Map<String, Object> saved = saved();
		List<Object> lines = new ArrayList<>();
		for (int i = 0; i <= 5; i++)
			lines.add(saved.get("SYSline" + i));
		return lines;
	}

	@Test
	public void enablingSavesTheDefaults() throws Exception {
		start();
		// Compared as the map's string form, so the order of keys in the saved file is checked as
		// well as their values.
		assertEquals("{JoinMessageChg=true, LeaveMessageChg=true, KickMessageChg=true, LanguagePL=false, ScoreboardHide=[], "
				+ "SYSline0=CONSOLE, SYSline1=Chage this, SYSline2=using, SYSline3=/sbp, SYSline4=command, SYSline5=:)}",
				saved().toString());
	}

	@Test
	public void joinQuitAndKickMessagesUnlessSetFalse() throws Exception {
		start();
		// The last line comes from the server's kick, sent to Alex, not from the plug-in.
		assertEquals(asList("§a§o§l[JOIN] §8§o§lSteve", "§c§o§l[QUIT] §8§o§lSteve", "§a§o§l[JOIN] §8§o§lAlex",
				"§4§o§l[KICK] §8§o§lAlex", "Alex: Kicked by an operator."),
				run("join Steve", "quit Steve", "join Alex", "kick Alex"));
		// Rewrites config.yml with only these keys, so the server built next starts with the three
		// messages off.
		start("JoinMessageChg: false", "LeaveMessageChg: false", "KickMessageChg: false");
		assertEquals(asList("§eSteve joined the game.", "§eSteve left the game.", "§eAlex joined the game.",
				"§eAlex left the game.", "Alex: Kicked by an operator."),
				run("join Steve", "quit Steve", "join Alex", "kick Alex"));
	}

	@Test
	public void sidebarEvery50TicksForPlayersAllowedToSeeIt() throws Exception {
		start();
		run("join Steve", "join Alex", "tp Steve 123.456789 -64.5 1234.567 survival", "wait 50");
		// X 123.456789 shows as 123.456, cut rather than rounded, and the world survival shows as
		// survi.
		assertEquals(asList("§cHello Steve!", "§6Coordinations:", "§e>X: 123.456", "§e>Y: -64.5", "§e>Z: 1234.567",
				"§e>world: survi", "§e>time: 0", "§6Online: 2", "§a=======", "§4ADMIN INFO", "§d~CONSOLE",
				"§bChage this", "§busing", "§b/sbp", "§bcommand", "§b:)"), run("sidebar Steve"));
		assertEquals(asList("Alex has no sidebar"),
				run("perm Alex scoreboardplus.player.visible false", "wait 50", "sidebar Alex"));
	}

	@Test
	public void sbpSetsALineAndTheSendersName() throws Exception {
		start();
		// Index 1, because join prints the join message and op prints nothing.
		assertEquals("Steve: §a[ScoreBoard +] Executed!", run("join Steve", "op Steve", "as Steve sbp 2 Hi all").get(1));
		assertEquals("Hi all", saved().get("SYSline2"));
		assertEquals("Steve", saved().get("SYSline0"));
		// a name of 14 or more is cut so that "~name" fits the sidebar's 16 characters
		run("join Steve_the_Grea", "op Steve_the_Grea", "as Steve_the_Grea sbp 2 Hi");
		// Index 10 is the line after §4ADMIN INFO, counting the display name as 0.
		assertEquals("§d~Steve_the_Gre", run("wait 50", "sidebar Steve").get(10));
	}

	@Test
	public void sbpRefusesBadArgumentsAndSenders() throws Exception {
		start();
		run("join Alex");
		// A bare sbp gets the usage even from a non-op, so the argument check comes before the
		// permission check.
		assertEquals(asList("Alex: §c[ScoreBoard +] Usage: /sbp <line number/AUTO> <message>",
				"Alex: §c[ScoreBoard +] Command Access Denied!"), run("as Alex sbp", "as Alex sbp 1 hi"));
		String badLine = "§c[ScoreBoard +] Error: Line number must be 'AUTO' or integer beetwen 1 and 5.";
		// Sent from the console, so the replies have no name prefix; fifteen chars.. is exactly 15
		// characters.
		assertEquals(asList("§c[ScoreBoard +] Error: message's lenght must be less than 15 chars!", badLine, badLine, badLine,
				"§e[ScoreBoard +] First line can't be empty! New text: //// NULL ////.", "§a[ScoreBoard +] Executed!"),
				run("sbp 2 fifteen chars..", "sbp 0 hi", "sbp 6 hi", "sbp x hi", "sbp 1"));
		assertEquals("//// NULL ////", saved().get("SYSline1"));
		assertEquals("using", saved().get("SYSline2"));
	}

	@Test
	public void sbpAutoSplitsUpTo70CharactersOverTheLines() throws Exception {
		start();
		run("join Steve_the_Grea", "op Steve_the_Grea", "as Steve_the_Grea sbp AUTO " + SEVENTY);
		// Each 14-character slice fills one line, and the 14-character sender name is cut to 13.
		assertEquals(asList("Steve_the_Gre", "abcdefghijklmn", "opqrstuvwxyzAB", "CDEFGHIJKLMNOP", "QRSTUVWXYZ0123", "456789!@#$%^&*"),
				savedLines());
		run("sbp AUTO Hello there");
		assertEquals(asList("CONSOLE", "Hello there", "", "", "", ""), savedLines());
	}

	@Test
	public void sbpAutoRefusesAnEmptyOrTooLongMessageAndChangesNothing() throws Exception {
		start();
		String refused = "Steve: §c[ScoreBoard +] Error: message's lenght must be less than 71 chars and more than 0 chars!";
		// subList(1, 3) skips the join message; 71 characters is one over the limit.
		assertEquals(asList(refused, refused), run("join Steve", "op Steve", "as Steve sbp AUTO", "as Steve sbp AUTO " + SEVENTY + "!").subList(1, 3));
		// a refused command leaves the admin name as it was, on the sidebar and in what the next save writes
		assertEquals("§d~CONSOLE", run("wait 50", "sidebar Steve").get(10));
		run("as Steve scp");
		assertEquals("CONSOLE", saved().get("SYSline0"));
	}

	@Test
	public void scpHidesThenShowsTheSendersSidebar() throws Exception {
		start();
		// Alex hides first, so the saved hide list starts with Alex.
		run("join Steve", "join Alex", "as Alex scp", "wait 50");
		assertEquals(asList("Steve: §e[ScoreBoard +] Scoreboard is now invisible for you.", "Steve has no sidebar"),
				run("as Steve scp", "wait 50", "sidebar Steve"));
		assertEquals(asList("Alex", "Steve"), saved().get("ScoreboardHide"));
		assertEquals(asList("Steve: §a[ScoreBoard +] Scoreboard is now visible for you.", "§cHello Steve!"),
				run("as Steve scp", "wait 50", "sidebar Steve").subList(0, 2));
		assertEquals(asList("Alex"), saved().get("ScoreboardHide"));
		assertEquals(asList("Steve: §c[ScoreBoard +] Command Access Denied!"),
				run("perm Steve scoreboardplus.player.toggle false", "as Steve scp"));
	}

	@Test
	public void languagePLTranslatesTheSidebarAndReplies() throws Exception {
		start("LanguagePL: true");
		assertEquals(asList("§cWitaj Steve!", "§6Koordynaty:"), run("join Steve", "wait 50", "sidebar Steve").subList(1, 3));
		assertEquals(asList("Steve: §e[ScoreBoard +] Wyłączyłeś pokazywanie scoreboarda dla Ciebie.",
				"Steve: §c[ScoreBoard +] Błąd parametrów: /sbp <linia/AUTO> <wiadomość>"), run("as Steve scp", "as Steve sbp"));
	}
}
