package pathscanner;

import collections.Queue;

import exceptions.EncryptedException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;

import systems.Jump;
import systems.SSystem;

/**
 * Controller for the path generator.
 * Parses the universe, solar archetype and system files of a mod and writes the
 * illegal, legal and shortest path files for every system.
 *
 * @see Main#initialise(File)
 * @see Main#constructPaths(boolean)
 */
public class Main extends Observable {

	private HashMap<String, String> lockedGates;
	private ArrayList<SSystem> universe;
	private HashMap<String, Jump> solars;
	private HashSet<SSystem> visited;
	private Queue queue;
	private BufferedWriter fw;
	private File modDirectory;
	private File unifile;
	private File initWorld;
	private Observer observer;
	/**
	 * This is a count of all the completed connections in the universe.
	 * Must be reset between each run.
	 */
	private int connections;
	/**
	 * If true, no warning is raised for systems with too many jump objects.
	 */
	public static boolean inclusive = false;
	public static boolean IGNORE = true;
	
	public Main (Observer obs) {
		super();
		init();
		observer = obs;
		this.addObserver(obs);
	}
	
	public Main() {
		super();
		init();
	}
	
	/**
	 * Everything stays null until initialise finds a universe.ini.
	 */
	private void init () {
		modDirectory = null;
		initWorld = null;
		visited = null;
		solars = null;
		universe = null;
		lockedGates = null;
	}
	
	/**
	 * Initialise the program
	 * @param file is the directory for the freelancer mod.
	 */
	public void initialise(File file) throws Exception {
		modDirectory = file;
		// create the universe file within the given path
		unifile = new File(modDirectory.getPath()+"/Data/Universe/universe.ini");
		// Without a universe file there is nothing to process.
		if (unifile.exists()) {
			lockedGates = new HashMap<String, String>();
			visited = new HashSet<SSystem>();
			universe = new ArrayList<SSystem>();
			solars = new HashMap<String, Jump>();
			queue = new Queue();
			connections = 0;
			
			initWorld = new File(modDirectory.getPath()+"/Data/initialworld.ini");
			this.setChanged();
			this.notifyObservers("Initialised");
		}
		else {
			throw new Exception("No universe.ini file found!");
		}
		
	}
	
	/**
	 * Starts running the program
	 */
	public void constructPaths(boolean inc) throws FileNotFoundException, EncryptedException, IOException {
		
		// initialise must have succeeded first, since initWorld, unifile and the collections are
		// only set there.
		inclusive = inc;
		
		// We can still process the rest of the files without locked gates though.
		
		if (initWorld.exists()) {
			connections = 0;
			LockedGateParser gparser = null;
			try {
				gparser = new LockedGateParser(initWorld);
				// If parsing fails, lockedGates keeps its previous map. On a first run that is the
				// empty map from initialise, so no gate is treated as locked.
				lockedGates = gparser.getGates();
				this.setChanged();
				this.notifyObservers("Initialworld.ini parsed");
			} catch (FileNotFoundException e) {
				this.setChanged();
				this.notifyObservers(new Errors("WARNING: initialworld.ini not present, no locked gates included"));
			} catch (EncryptedException e1) {
				this.setChanged();
				this.notifyObservers(new Errors("WARNING: Encryted initialworld.ini found, no locked gates included!"));
			}
		}
		
		// Get the universe file and data.
		
		UniParser uniParser = new UniParser(unifile);
		universe = uniParser.getSystemsList();
		this.setChanged();
		this.notifyObservers("Universe.ini parsed");
		SolarArchParser solarParser = new SolarArchParser(new File(modDirectory.getPath()+"/Data/Solar/SolarArch.ini"));
		solars = solarParser.getSolars();
		/*
		 * unidir is the Universe directory of the mod, the system file paths
		 * are relative to it.
		 */
		File unidir = new File(modDirectory+"/Data/Universe");
		/*
		 * Perform Analysis on the Backbone
		 */
		SystemParser systemParser = new SystemParser(universe,
				lockedGates, solars,
				unidir);
		// This needs the Observer constructor, because Observable.addObserver throws
		// NullPointerException for a null observer.
		systemParser.addObserver(this.observer);
		systemParser.init();
		// Handle Backing up of current Files.
		this.setChanged();
		this.notifyObservers("Backing up files...");
		// This runs before the writers below are opened, because FileWriter truncates an existing
		// file and the previous output would be lost.
		backUpFiles();
		// Instantialise new files for writing.
		File illegal = new File(modDirectory.getPath()+"/Data/Universe/shortest_illegal_path.ini");
		File legal = new File(modDirectory.getPath()+"/Data/Universe/shortest_legal_path.ini");
		File shortest = new File(modDirectory.getPath()+"/Data/Universe/systems_shortest_path.ini");
		illegal.setWritable(true);
		legal.setWritable(true);
		shortest.setWritable(true);
		// Run build...
		this.setChanged();
		this.notifyObservers("Generating path files...");
		// Illegal
		fw = new BufferedWriter(new FileWriter(illegal));
		// Type 1 selects illegal links, 0 legal ones, and 3 falls to the shortest branch.
		// connections accumulates over all three files.
		for (SSystem system : universe) { //for each system we check all paths to all other systems.
			processSystems(system, 1, fw);
		}
		fw.close();
		// Legal
		fw = new BufferedWriter(new FileWriter(legal));
		for (SSystem system : universe) {
			processSystems(system, 0, fw);
		}
		fw.close();		
		// Shortest
		fw = new BufferedWriter(new FileWriter(shortest));
		for (SSystem system : universe) {
			processSystems(system, 3, fw);
		}
		fw.close();
		this.setChanged();
		this.notifyObservers("Path Generation Completed, "+connections+" paths made!");
		this.setChanged();
		this.notifyObservers(new Finished());
	}
    
    private void backUpFiles() throws IOException {
    	File illegal = new File(modDirectory.getPath()+"/Data/Universe/shortest_illegal_path.ini");
		File legal = new File(modDirectory.getPath()+"/Data/Universe/shortest_legal_path.ini");
		File shortest = new File(modDirectory.getPath()+"/Data/Universe/systems_shortest_path.ini");
		if (illegal.exists()) {
			illegal.setWritable(true);
			Files.move(illegal.toPath(), new File(modDirectory.getPath()+"/Data/Universe/shortest_illegal_path_old.ini").toPath(), StandardCopyOption.REPLACE_EXISTING);
			this.setChanged();
			this.notifyObservers("shortest_illegal_path.ini backed up");
		}
		if (legal.exists()) {
			legal.setWritable(true);
			Files.move(legal.toPath(), new File(modDirectory.getPath()+"/Data/Universe/shortest_legal_path_old.ini").toPath(), StandardCopyOption.REPLACE_EXISTING);
			this.setChanged();
			this.notifyObservers("shortest_legal_path.ini backed up");
		}
		if (shortest.exists()) {
			shortest.setWritable(true);
			Files.move(shortest.toPath(), new File(modDirectory.getPath()+"/Data/Universe/systems_shortest_path_old.ini").toPath(), StandardCopyOption.REPLACE_EXISTING);
			this.setChanged();
			this.notifyObservers("systems_shortest_path.ini backed up");
		}
    }
	
	/*
	 * Processes all the systems connected to the current system which is required to search for.
	 * The Current system is sys (the argument passed in)
	 * This method runs a breadth first search from System sys.
	 * int type 0 == Legal, 1 == Illegal, anything else == Shortest
	 */
	
	private void processSystems(SSystem sys, int type, BufferedWriter bw) throws IOException {

		int appends = 0;
		// to data to write to file
		StringBuilder sb = new StringBuilder();
		// Breadth first search.
		queue = new Queue(); // reset the queue class.
		// visited is rebuilt for each source, so every search starts with no system seen.
		visited = new HashSet<SSystem>();
		// make sure that this is valid...
		sys.setThePath("");
		// begin adding systems to be processed to the queue.
		queue.addElement(sys);
		sb.append("[SystemConnections]\r\n");
		// while there are system objects in the queue.
		while (queue.peek()) {
			try {
				SSystem system = queue.getFront();
				visited.add(system);
				String thePath = system.getPath(sys);
				sb.append("Path = "+thePath+"\r\n");
				appends++;
				// Determine the systems which are closely connected to this one.
				ArrayList<SSystem> s;
				if (type==0) {
					s = system.getLegal();
				}
				else if (type==1) {
					s = system.getIllegal();
				}
				else {
					s = system.getShortest();
				}
				// Apply a breadth first search...
				for (SSystem sts : s) {
					if (!visited.contains(sts)) {
						sts.setParent(system);
						// add this to queue!
						queue.addElement(sts);
						// Marking on enqueue as well as on dequeue means each system is queued at
						// most once. Its parent is the first system found one level nearer to sys.
						visited.add(sts);
					}
				}
			} catch (Exception e) {
				// A failure in one step is only printed, and the search carries on with whatever
				// remains queued.
				e.printStackTrace();
			}
		}
		// Run through all system structs and reset parent system for each one...
		for (SSystem s : universe) {
			// Parents are cleared across the whole universe so the next source's search cannot
			// reuse links from this one.
			s.setParent(null);
		}
		// appends includes the source's own line, so a value of 1 means nothing was reached and no
		// section is written. A source with two reachable systems gives 3 and adds 3 to
		// connections.
		if (appends>1) {
			connections+=appends;
			bw.write(sb.toString());
			bw.newLine();
		}
	}
	
	/**
	 * Start: pathscanner.Main <mod folder> [--inclusive]
	 * Prints each notification as a line, errors on standard error.
	 */
	public static void main(String[] args) throws IOException, EncryptedException {
		if (args.length < 1) {
			System.out.println("Usage: java pathscanner.Main <mod folder> [--inclusive]");
			return;
		}
		Main main = new Main(new Observer() {
			public void update(Observable o, Object arg) {
				if (arg instanceof Errors) {
					System.err.println(arg);
				}
				else if (!(arg instanceof Finished)) {
					System.out.println(arg);
				}
			}
		});
		try {
			main.initialise(new File(args[0]));
		} catch (Exception e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
		main.constructPaths(args.length > 1 && args[1].equals("--inclusive"));
	}
	
}
