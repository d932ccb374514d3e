package pathscanner;

import exceptions.EncryptedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Observable;
import java.util.Scanner;

import systems.Jump;
import systems.SSystem;

import tools.Encrypted;
import tools.FLHash;
import tools.Message;
import tools.MessageType;

/**
 * Reads every system file twice. The first pass collects the nicknames of jump objects, and the
 * second links systems whose jump objects point at a known object in the target system.
 */
public class SystemParser extends Observable{

	private Scanner myscan;
	private HashMap<String, String> lockedGates;
	private ArrayList<SSystem> galaxies;
	private HashMap<String, SSystem> hashLinks = new HashMap<String, SSystem>();
	private HashMap<SSystem, HashSet<String>> nicknames = new HashMap<SSystem, HashSet<String>>();
	private File unidir;
	private HashMap<String, Jump> solars;

	public SystemParser(ArrayList<SSystem> systems, HashMap<String, String> locked, HashMap<String, Jump> solars, File unidir) {
		galaxies = systems;
		this.unidir = unidir;
		lockedGates = locked;
		this.solars = solars;
	}

	/**
	 * The nickname pass must finish for every system before any connection is built, since each
	 * link is checked against the target's nickname set. An IOException other than the two caught
	 * here ends the whole run.
	 */
	public void init() throws FileNotFoundException, EncryptedException, IOException {
		this.setChanged();
		this.notifyObservers("Finding Jump Objects...");
		for (SSystem sys : galaxies) {
			// The system is registered before its file is read, so a system with a missing or
			// encrypted file is still a known target but has no nickname set.
			hashLinks.put(sys.getId(), sys);
			try {
				File f = new File(unidir.getPath()+"/"+sys.getPath());
				Encrypted.checkFile(f);
				getNicknames(f, sys);
			} catch (FileNotFoundException ex) {
				this.setChanged();
				this.notifyObservers(new Errors(sys.getId()+" not found"));
			}
			catch (EncryptedException e) {
				this.setChanged();
				this.notifyObservers(new Errors(sys.getId()+" file encrypted!"));
			}
		}
		this.setChanged();
		this.notifyObservers("Buiding Connections...");
		int i = 0;
		for (SSystem sys : galaxies) {
			try {
				File f = new File(unidir.getPath()+"/"+sys.getPath());
				Encrypted.checkFile(f);
				chooseSystem(f, sys.getId());
				// i counts only the files read in this pass.
				i++;
			} catch (FileNotFoundException ex) {
				this.setChanged();
				this.notifyObservers(new Errors(sys.getId()+" not found"));
			}
			catch (EncryptedException e) {
				this.setChanged();
				this.notifyObservers(new Errors(sys.getId()+" file encrypted!"));
			}
		}
		this.setChanged();
		this.notifyObservers(new Message(i+" systems parsed.", MessageType.SYSTEM));
	}

	public HashMap<String, SSystem> getHashMap() {
		return hashLinks;
	}
	public void getNicknames(File file, SSystem sys) throws FileNotFoundException {
		myscan = new Scanner(file);
		this.setChanged();
		this.notifyObservers(new Message(file.getName(), MessageType.SYSTEM));
		String system = null;
		String type = null;
		String nickname = null;
		boolean object = false;
		// A readable file with no jump objects still gets an empty set rather than none.
		nicknames.put(sys, new HashSet<String>());
		while (myscan.hasNextLine()) {
			// Lines are lowercased, so nicknames and goto targets match regardless of case.
			String line = myscan.nextLine().trim().toLowerCase();
			if (line.startsWith(";")) {
				// does nothing
			}
			else {
				line = clearComment(line);
				if (line.startsWith("[object]")) {
					object = true;
					type = null;
					system = null;
					nickname = null;
				}
				else if (line.startsWith("goto")) {
					String[] parts = line.split("=");
					String[] syst = parts[1].trim().split(",");
					system = syst[0].trim();
				}
				else if (line.startsWith("archetype")) {
					String[] parts = line.split("=");
					type = parts[1].trim();
				}
				else if (line.startsWith("nickname")) {
					String[] parts = line.split("="); //nickname = Li01_Omicron1_Gate
					nickname = parts[1].trim();
				}
				if (object) {
					// An object is recorded once goto, archetype and nickname have all appeared,
					// in any order, and the archetype is a key of solars. Clearing object then
					// ignores the rest of that block.
					if (system != null && type != null && nickname != null && solars.containsKey(type)) {
						nicknames.get(sys).add(nickname);
						this.setChanged();
						this.notifyObservers(new Message(nickname, MessageType.OBJECT));
						system = null;
						type = null;
						object = false;
						nickname = null;
					}
				}
			}
		}
		myscan.close();
	}
	/*
	 * I'm doing this the long, old fashioned way.
	 * Every line I get I check against the if statements to see whether it is true.
	 */
	public void chooseSystem(File file, String sys) throws FileNotFoundException {
		int lineNum = 0;
		myscan = new Scanner(file);
		int jumpObjects = 0;
		this.setChanged();
		this.notifyObservers(new Message(file.getName(), MessageType.SYSTEM));
		// Initialise vars to refer to different parts of data.
		String system = null;
		String type = null;
		String systemob = null;
		String nickname = null;
		boolean object = false;
		while (myscan.hasNextLine()) {
			String line = myscan.nextLine().trim().toLowerCase();
			lineNum++;
			// comments, does nothing.
			if (line.startsWith(";")) {
				//
			}
			else {
				line = clearComment(line);
				// System objects start with a straight read
				// [object] -- Start of the object we want to keep!
				if (line.startsWith("[object]")) {
					object = true; 
					// reset these so they don't use old data.
					type = null;
					system = null;
					systemob = null;
					nickname = null;
				}
				// goto = Li01,Li01_Omicron1_Gate
				else if (line.startsWith("goto")) {
					String[] parts = line.split("=");
					String[] syst = parts[1].trim().split(",");
					system = syst[0].trim(); // Li01
					systemob = (syst.length > 1) ? syst[1].trim() : null; // Li01_Omicron1_Gate
				}
				// TODO:: Update this when more objects are recognised.
				// Type -- alterable!!
				else if (line.startsWith("archetype")) {
					String[] parts = line.split("=");
					type = parts[1].trim();
				}
				// nickname = Li01_Omicron1_Gate
				else if (line.startsWith("nickname")) {
					String[] parts = line.split("="); //nickname = Li01_Omicron1_Gate
					nickname = parts[1].trim();
				}
				if (object) {
					// As in the first pass, goto, archetype and nickname may come in any order. Every
					// such object counts toward jumpObjects, including locked gates and unknown
					// archetypes.
					if (system != null && type != null && nickname != null) {
						jumpObjects++;
						// If this is a locked gate and not a jump object skip...
						long hash = FLHash.getCRC(nickname);
						
						// Locked gates are keyed by the decimal string of the CRC of the
						// lowercased nickname. A match adds no connection.
						if (lockedGates.containsKey(String.valueOf(hash))) {
							// pass - left so I don't have to retype this later.
						}
						/*
						 * TODO:: Update this when more objects are recognised.
						 */
						else if (solars.containsKey(type)) {
							if (hashLinks.containsKey(sys)) {
								if (hashLinks.containsKey(system)) {
									// The target system has no nickname set if its file could not be read.
									HashSet<String> targetNicknames = nicknames.get(hashLinks.get(system));
									if (targetNicknames != null && targetNicknames.contains(systemob)) {
										// A link is added only when the target's file declared the
										// named object as a jump object in the first pass.
										hashLinks.get(sys).addConnection(hashLinks.get(system), solars.get(type));
										this.setChanged();
										this.notifyObservers(new Message(nickname, MessageType.OBJECT));
									}
									else {
										this.setChanged();
										this.notifyObservers(new Errors(file.getName()+" has error near line "+lineNum+", system "+system+" does not contain object "+systemob));
									}
								}
								else {
									this.setChanged();
									this.notifyObservers(new Errors(file.getName()+" has error near line "+lineNum+" due to unknown system link!"));
								}
							}
							else {
								this.setChanged();
								this.notifyObservers(new Errors(file.getName()+" is not included in our systems collection! Report as bug!"));
							}
							// reset all to false at end of object read.
							system = null;
							type = null;
							object = false;
							nickname = null;
							systemob = null;
						}
						// Reset after every jump object.
						system = null;
						type = null;
						object = false;
						nickname = null;
						systemob = null;
					}
				}
			}
		}
		// Warns at 11 or more jump objects. Main.inclusive, set by constructPaths, turns the
		// warning off.
		if (jumpObjects>10 && !Main.inclusive) {
			this.setChanged();
			this.notifyObservers(new Errors(file.getName()+" has too many jump objects, which will cause crashes!"));
		}
		myscan.close();
	}
	
	/**
	 * Keeps the trimmed text before the first ';', so "li01 ; note" becomes "li01". A value that
	 * contains ';' is cut at that point as well.
	 */
	private String clearComment(String str) {
		String[] s = str.split(";");
		return s[0].trim();
	}
}
