/*
 * Reads universe.ini, after checking that it is not encrypted, into a list of SSystem objects in
 * file order. parseFile keeps the nickname and file of the current [system] block in fields.
 * addSystem stores them at each header and at the end of the file, then clears them. Other blocks,
 * such as [base], are skipped.
 */
package pathscanner;

import exceptions.EncryptedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

import systems.SSystem;

import tools.Encrypted;

/**
 * Reads the [System] blocks of universe.ini.
 */
public class UniParser {

	private Scanner scan;
	private ArrayList<SSystem> systems;
	private String nickname;
	private String file;

	public UniParser(File file) throws FileNotFoundException, EncryptedException, IOException {
		Encrypted.checkFile(file);
		scan = new Scanner(file);
		systems = new ArrayList<SSystem>();
		parseFile();
		scan.close();
	}

	public ArrayList<SSystem> getSystemsList() {
		return systems;
	}

	private void parseFile() {
		boolean system = false;
		while (scan.hasNextLine()) {
			// Lowercasing also applies to the file paths, so they are stored lowercase.
			String line = scan.nextLine().trim().toLowerCase();
			if (line.startsWith(";")) {
				// does nothing
			}
			else {
				line = clearComment(line);
				if (line.startsWith("[")) {
					addSystem();
					// Lines in non-system blocks are ignored until the next [system] header.
					system = line.startsWith("[system]");
				}
				else if (system && line.startsWith("nickname")) {
					// For example, "Nickname = Li03 ; comment" is "nickname = li03" after
					// clearComment, which gives "li03".
					nickname = line.split("=")[1].trim();
				}
				else if (system && line.startsWith("file")) {
					// file = systems\li01\li01.ini, relative to the Universe directory.
					file = line.split("=")[1].trim().replace('\\', '/');
				}
			}
		}
		// Stores the final block, which has no header after it.
		addSystem();
	}

	/**
	 * Adds the system block read so far, if any.
	 */
	private void addSystem() {
		// A block with no file line is still added, with a null path.
		if (nickname != null) {
			systems.add(new SSystem(nickname, file));
		}
		nickname = null;
		file = null;
	}

	/**
	 * Drops everything from the first ";" onward and trims the rest.
	 */
	private String clearComment(String str) {
		String[] s = str.split(";");
		return s[0].trim();
	}

}
