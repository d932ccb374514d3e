package tools;

import exceptions.EncryptedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Detects the game's encrypted (FLS1) and binary ini (BINI) files. It decodes nothing.
 */
public class Encrypted {

	public static void checkFile(File file) throws FileNotFoundException, EncryptedException, IOException {
		FileInputStream in = new FileInputStream(file);
		byte[] head = new byte[4];
		int read = in.read(head);
		in.close();
		String magic = new String(head, 0, Math.max(read, 0), "ISO-8859-1");
		if (magic.equals("FLS1") || magic.equals("BINI")) {
			throw new EncryptedException(file.getName()+" is encrypted");
		}
	}
}
