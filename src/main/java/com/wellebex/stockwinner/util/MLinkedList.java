/*
 * A doubly linked list with one shared cursor. add appends at the tail, and remove unlinks the
 * first node holding the same reference, compared with ==, not equals. To walk the list, call
 * beginTraversal, read the first value with getValue, then call next, which moves the cursor and
 * returns the new value, until it returns null. add and remove are synchronized but the cursor
 * methods are not, and every caller shares the one cursor.
 */
package com.wellebex.stockwinner.util;

/**
 * custom link list
 */
public class MLinkedList<T> {
	private Node firstNode = null;
	private Node lastNode = null;
	private Node curNode;
	private int size = 0;
	private class Node {
		public Object value;
		public Node nextItem;
		public Node prevItem;

		public Node(Object value) {
			this.value = value;
		}
	}

	/**
	 * remove value
	 */
	public synchronized boolean remove(T obj) {
		if (obj != null) {
			Node item = firstNode;
			while (item != null) {
				if (obj == item.value) {
					// A single node leaves an empty list with both ends null.
					if (size == 1) {
						size--;
						firstNode = null;
						lastNode = null;
					} else if (item.equals(firstNode)) {
						firstNode = firstNode.nextItem;
						firstNode.prevItem = null;
						size--;
					} else if (item.equals(lastNode)) {
						lastNode = lastNode.prevItem;
						lastNode.nextItem = null;
						size--;
					} else {
						item.nextItem.prevItem = item.prevItem;
						item.prevItem.nextItem = item.nextItem;
						size--;
					}
					return true;
				}
				item = item.nextItem;
			}
		}
		return false;
	}

	// get first node object
	public boolean beginTraversal() {
		if (size != 0) {
			curNode = firstNode;
			return true;
		}
		return false;
	}

	// get the next node
	@SuppressWarnings("unchecked")
	public T next() {
		// Before beginTraversal, or once the end is passed, this returns null and stays null.
		if (curNode != null) {
			curNode = curNode.nextItem;
			if (curNode != null) {
				return (T) curNode.value;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	// get node value
	@SuppressWarnings("unchecked")
	public T getValue() {
		if (curNode != null)
			return (T) curNode.value;
		else
			return null;
	}

	/**
	 * add a node
	 */
	public synchronized void add(T obj) {
		Node node = new Node(obj);
		if (size == 0) {
			firstNode = node;
			lastNode = node;
			size++;
		} else {
			lastNode.nextItem = node;
			node.prevItem = lastNode;
			lastNode = node;
			size++;
		}
	}

	public int size() {
		return size;
	}
}
