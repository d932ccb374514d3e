package collections;

import java.util.LinkedList;

import systems.SSystem;

/**
 * First in, first out queue of systems for the breadth first search.
 */
public class Queue {

	private LinkedList<SSystem> elements = new LinkedList<SSystem>();

	public void addElement(SSystem system) {
		elements.addLast(system);
	}

	/**
	 * @return true while the queue is not empty.
	 */
	public boolean peek() {
		return !elements.isEmpty();
	}

	/**
	 * Removes and returns the front of the queue.
	 */
	public SSystem getFront() {
		return elements.removeFirst();
	}
}
