package ZalnoRo;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Queue whose trimTo method drops the oldest items until no more than the given
 * number of items remain.
 */
class TrimmableQueue<T> {
	private Queue<T> queue = new LinkedList<>();

	public int size() {
		return queue.size();
	}

	public void add(T o) {
		queue.add(o);
	}

	public T poll() {
		return queue.poll();
	}

	public void clear() {
		queue.clear();
	}

	/**
	 * Removes from the head, which is the oldest item; a limit of zero or less empties the queue.
	 */
	public void trimTo(int i) {
		while (size() > i) {
			poll();
		}
	}
}
