/*
 * Reads SolarArch.ini, after checking that it is not encrypted, and maps each jump archetype
 * nickname to its Jump kind. The constructor does all the work: parseFile walks the lowercased
 * lines, keeping the nickname and type of the current [solar] block in fields. At each section
 * header and at the end of the file, addSolar stores that block if its type is jump_gate or
 * jump_hole, then clears both fields.
 */
package pathscanner;

import exceptions.EncryptedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Scanner;

import systems.Jump;

import tools.Encrypted;

/**
 * Reads the jump gate and jump hole archetypes of SolarArch.ini.
 */
public class SolarArchParser {

	private Scanner scan;
	private HashMap<String, Jump> solars;
	private String nickname;
	private String type;

	public SolarArchParser(File file) throws FileNotFoundException, EncryptedException, IOException {
		Encrypted.checkFile(file);
		scan = new Scanner(file);
		solars = new HashMap<String, Jump>();
		parseFile();
		scan.close();
	}

	public HashMap<String, Jump> getSolars() {
		return solars;
	}

	private void parseFile() {
		boolean solar = false;
		while (scan.hasNextLine()) {
			// Lowercasing lets "[Solar]" and "JUMP_GATE" match the lowercase literals below.
			String line = scan.nextLine().trim().toLowerCase();
			if (line.startsWith(";")) {
				// does nothing
			}
			else {
				line = clearComment(line);
				if (line.startsWith("[")) {
					// Flushes the previous block before the flag changes, so its values are never
					// mixed with the next block.
					addSolar();
					solar = line.startsWith("[solar]");
				}
				else if (solar && line.startsWith("nickname")) {
					nickname = line.split("=")[1].trim();
				}
				else if (solar && line.startsWith("type")) {
					type = line.split("=")[1].trim();
				}
			}
		}
		// The last block has no header after it, so it is flushed here.
		addSolar();
	}

	/**
	 * Adds the solar block read so far if it is a jump gate or a jump hole.
	 */
	private void addSolar() {
		// A block of any other type, such as "station", is dropped.
		if (nickname != null && "jump_gate".equals(type)) {
			solars.put(nickname, Jump.JUMP_GATE);
		}
		else if (nickname != null && "jump_hole".equals(type)) {
			solars.put(nickname, Jump.JUMP_HOLE);
		}
		// Reset so that a block without a type line cannot inherit the previous block's values.
		nickname = null;
		type = null;
	}

	/**
	 * Keeps the text before the first ";", so "nickname = jumpgate ; x" becomes "nickname =
	 * jumpgate".
	 */
	private String clearComment(String str) {
		String[] s = str.split(";");
		return s[0].trim();
	}

}
