/*
 * Collects the values of locked_gate lines from the given file into a map whose keys equal their
 * values, so it works as a set. The constructor runs the encryption check, parses the whole file
 * and closes the scanner, so getGates is ready once construction succeeds.
 */
package pathscanner;

import exceptions.EncryptedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Scanner;

import tools.Encrypted;

public class LockedGateParser {

	private Scanner scan;
	private HashMap<String, String> lockedGates;

	public LockedGateParser(File file) throws FileNotFoundException, EncryptedException, IOException {
		Encrypted.checkFile(file);
		scan = new Scanner(file);
		lockedGates = new HashMap<String, String>();
		try {
			parseFile();
		} finally {
			scan.close();
		}
	}

	public HashMap<String, String> getGates() {
		return lockedGates;
	}

	private void parseFile() {
		boolean gates = false;
		while (scan.hasNextLine()) {
			String line = scan.nextLine().trim().toLowerCase();
			if (line.startsWith(";")) {
				// does nothing
			}
			else {
				line = clearComment(line);
				if (line.startsWith("[locked_gates]")) {
					gates = true;
				}
				else if (line.startsWith("[group]") && gates) {
					// Parsing ends at the first [group] header after [locked_gates]. locked_gate
					// lines that come before that header are still collected.
					return;
				}
				else if (line.startsWith("locked_gate")) {
					String[] bits = line.split("=");
					String value = clearComment(bits[1].trim());
					// Each entry uses its lowercased value as both key and value, so a value
					// repeated later leaves a single entry.
					lockedGates.put(value, value);
				}
			}
		}
	}

	private String clearComment(String str) {
		String[] s = str.split(";");
		return s[0].trim();
	}

}
