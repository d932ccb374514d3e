/*
 * Builds a small mod in a temporary folder before each test and runs Main against it, with the
 * test itself as the observer. The tests then check the three written path files and the
 * notifications collected. The universe joins li01 and li02 by gates both ways, li02 and li03 by
 * gates, and li01 and li03 by holes.
 */
package pathscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest implements Observer {

	/**
	 * Gives each test an empty root, so a file one test adds, such as initialworld.ini, never
	 * reaches another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File mod;
	private ArrayList<String> texts = new ArrayList<String>();
	private ArrayList<String> errors = new ArrayList<String>();

	/**
	 * Errors go to errors by their text and Strings go to texts; any other notification, such as
	 * Message or Finished, is ignored.
	 */
	public void update(Observable o, Object arg) {
		if (arg instanceof Errors) {
			errors.add(arg.toString());
		}
		else if (arg instanceof String) {
			texts.add((String) arg);
		}
	}

	/**
	 * li01 and li02 joined by gates both ways, li02 and li03 by gates, li01 and li03 by holes.
	 */
	@Before
	public void makeMod() throws IOException {
		mod = folder.getRoot();
		// The [Base] block must not become a system, and the mixed-case Li03 line with its
		// trailing comment still has to yield li03.
		write("Data/Universe/universe.ini", "[System]\nnickname = Li01\nfile = systems\\li01.ini\n"
				+ "[Base]\nnickname = Li01_01_Base\nfile = bases\\li01_01.ini\n"
				+ "[System]\nnickname = Li02\nfile = systems\\li02.ini\n"
				+ "[System]\nnickname = Li03 ; comment\nfile = systems\\li03.ini\n");
		// Only the jumpgate and jumphole archetypes are jumps; the station type is dropped.
		write("Data/Solar/SolarArch.ini", "[Solar]\nnickname = jumpgate\ntype = JUMP_GATE\n"
				+ "[Solar]\nnickname = jumphole\ntype = JUMP_HOLE\n[Solar]\nnickname = station\ntype = STATION\n");
		write("Data/Universe/systems/li01.ini", jump("li01_to_li02", "jumpgate", "li02, li02_to_li01")
				+ jump("li01_to_li03", "jumphole", "li03, li03_to_li01"));
		write("Data/Universe/systems/li02.ini", jump("li02_to_li01", "jumpgate", "li01, li01_to_li02")
				+ jump("li02_to_li03", "jumpgate", "li03, li03_to_li02"));
		write("Data/Universe/systems/li03.ini", jump("li03_to_li02", "jumpgate", "li02, li02_to_li03")
				+ jump("li03_to_li01", "jumphole", "li01, li01_to_li03"));
	}

	/**
	 * The goto line names the target system and the object in it that the jump leads to.
	 */
	private String jump(String nickname, String archetype, String target) {
		return "[Object]\nnickname = "+nickname+"\narchetype = "+archetype+"\ngoto = "+target+", gate_tunnel\n";
	}

	private void write(String name, String text) throws IOException {
		File file = new File(mod, name);
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	/**
	 * Path files and their backups are read from Data/Universe.
	 */
	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(mod, "Data/Universe/"+name).toPath()));
	}

	private void run(boolean inclusive) throws Exception {
		Main main = new Main(this);
		main.initialise(mod);
		main.constructPaths(inclusive);
	}

	private boolean errorContains(String text) {
		for (String error : errors) {
			if (error.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void writesThreePathFiles() throws Exception {
		run(false);
		String shortest = read("systems_shortest_path.ini");
		String legal = read("shortest_legal_path.ini");
		String illegal = read("shortest_illegal_path.ini");
		// The hole gives a one-hop route. The format is source, target, then the route from
		// source: li01, li03, then li01, li03.
		assertTrue(shortest.contains("Path = li01, li03, li01, li03\r\n"));
		// Gates only, so the route goes through li02: li01, li02, li03.
		assertTrue(legal.contains("Path = li01, li03, li01, li02, li03\r\n"));
		assertTrue(illegal.contains("Path = li01, li03, li01, li03\r\n"));
		assertFalse(illegal.contains("Path = li01, li02"));
		// Splitting on "Path = " gives one more piece than there are matches.
		int paths = (shortest+legal+illegal).split("Path = ").length - 1;
		assertEquals("Path Generation Completed, "+paths+" paths made!", texts.get(texts.size() - 1));
		assertTrue(errors.isEmpty());
	}

	@Test
	public void backsUpExistingFile() throws Exception {
		// The existing file is expected to survive as a _old copy.
		write("Data/Universe/systems_shortest_path.ini", "old text");
		run(false);
		assertEquals("old text", read("systems_shortest_path_old.ini"));
		assertTrue(read("systems_shortest_path.ini").contains("[SystemConnections]"));
	}

	@Test
	public void noUniverseFile() {
		try {
			// The empty folder has no Data/Universe/universe.ini, so initialise must throw.
			new Main(this).initialise(folder.newFolder("empty"));
			fail();
		} catch (Exception e) {
			assertEquals("No universe.ini file found!", e.getMessage());
		}
	}

	@Test
	public void lockedGateIsNotUsed() throws Exception {
		// 2830511361 is the game's hash of li01_to_li02.
		write("Data/initialworld.ini", "[locked_gates]\nlocked_gate = 2830511361 ; li01_to_li02\n[Group]\nnickname = x\n");
		run(false);
		assertTrue(texts.contains("Initialworld.ini parsed"));
		String legal = read("shortest_legal_path.ini");
		assertFalse(legal.contains("Path = li01, li02"));
		// Only one direction is locked, so li02 still reaches li01 by gate.
		assertTrue(legal.contains("Path = li02, li01, li02, li01\r\n"));
		// With the gate locked, li01 reaches li02 through the li03 hole.
		assertTrue(read("systems_shortest_path.ini").contains("Path = li01, li02, li01, li03, li02\r\n"));
	}

	@Test
	public void encryptedInitialWorldLocksNothing() throws Exception {
		// The text starts with FLS1, so the file is rejected as encrypted and the expected warning
		// is raised.
		write("Data/initialworld.ini", "FLS1 locked_gate = 2830511361");
		run(false);
		assertTrue(errors.contains("WARNING: Encryted initialworld.ini found, no locked gates included!"));
		// Nothing is locked, so the li01 to li02 gate is still used.
		assertTrue(read("shortest_legal_path.ini").contains("Path = li01, li02, li01, li02\r\n"));
	}

	@Test
	public void faultsAreReported() throws Exception {
		// li04 has no file on disk, li05's file starts with BINI, and li06 links to the unknown
		// li09 and to an object li02_to_li06 that li02 lacks.
		write("Data/Universe/universe.ini", read("universe.ini")
				+ "[System]\nnickname = li04\nfile = systems\\li04.ini\n"
				+ "[System]\nnickname = li05\nfile = systems\\li05.ini\n"
				+ "[System]\nnickname = li06\nfile = systems\\li06.ini\n");
		write("Data/Universe/systems/li05.ini", "BINI");
		String many = jump("li06_to_li09", "jumpgate", "li09, li09_to_li06")
				+ jump("li06_to_li02", "jumpgate", "li02, li02_to_li06");
		for (int i = 0; i < 9; i++) {
			// These nine extra gates give li06 eleven jump objects, enough for the "too many"
			// warning.
			many += jump("li06_to_li01_"+i, "jumpgate", "li01, li01_to_li02");
		}
		write("Data/Universe/systems/li06.ini", many);
		run(false);
		assertTrue(errors.contains("li04 not found"));
		assertTrue(errors.contains("li05 file encrypted!"));
		assertTrue(errorContains("due to unknown system link!"));
		assertTrue(errorContains(", system li02 does not contain object li02_to_li06"));
		assertTrue(errors.contains("li06.ini has too many jump objects, which will cause crashes!"));
		// The expected route from li06 to li03 runs through li01.
		assertTrue(read("systems_shortest_path.ini").contains("Path = li06, li03, li06, li01, li03\r\n"));
		// Cleared so that the assertion below sees only the inclusive run's errors.
		errors.clear();
		run(true);
		assertFalse(errorContains("too many"));
	}
}
