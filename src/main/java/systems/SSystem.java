package systems;

import java.util.ArrayList;

/**
 * One [System] block of universe.ini and its jump connections to other systems.
 */
public class SSystem {

	private String id;
	private String path;
	private ArrayList<SSystem> legal = new ArrayList<SSystem>();
	private ArrayList<SSystem> illegal = new ArrayList<SSystem>();
	private ArrayList<SSystem> shortest = new ArrayList<SSystem>();
	private SSystem parent;
	private String thePath;

	/**
	 * @param id the system's nickname.
	 * @param path its file, relative to the Universe directory.
	 */
	public SSystem(String id, String path) {
		this.id = id;
		this.path = path;
	}

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Gates are legal links and holes illegal ones; both count for the shortest paths.
	 */
	public void addConnection(SSystem target, Jump jump) {
		if (jump == Jump.JUMP_GATE) {
			legal.add(target);
		}
		else {
			illegal.add(target);
		}
		shortest.add(target);
	}

	public ArrayList<SSystem> getLegal() {
		return legal;
	}

	public ArrayList<SSystem> getIllegal() {
		return illegal;
	}

	public ArrayList<SSystem> getShortest() {
		return shortest;
	}

	public void setParent(SSystem parent) {
		this.parent = parent;
	}

	public void setThePath(String thePath) {
		this.thePath = thePath;
	}

	/**
	 * Follows the parent links back to source.
	 * @return "source, this, source, ..., this", the text of a Path line.
	 */
	public String getPath(SSystem source) {
		thePath = id;
		for (SSystem s = parent; s != null; s = s.parent) {
			thePath = s.id+", "+thePath;
		}
		return source.id+", "+id+", "+thePath;
	}
}
