/*
 * addPoint walks a key down the splits to its leaf and adds the point there. It splits a leaf that
 * outgrows the bucket and evicts the oldest point once sizeLimit is passed; oldestFirst keeps
 * insertion order for that eviction and for size. nearestNeighbor keeps a bounded heap with the
 * farthest candidate on top. search descends the near side of each split first and visits the far
 * side only when planeDistance says it could hold something closer. Subclasses supply the metric.
 * SqrEuclid compares squared distances, so its planeDistance also squares the gap to the split.
 */
package justin.utils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * A k-d tree that finds the exact nearest neighbours of a key. Leaves hold up to BUCKET_SIZE points
 * and then split halfway across the dimension where their keys spread widest. Keys may be shorter
 * than dimensions; only the first dimensions values of a key count. Past sizeLimit the oldest point
 * is dropped.
 */
public abstract class KdTree<T> {
	private static final int BUCKET_SIZE = 24;

	public static class Entry<T> {
		/**
		 * Measured in the subclass's metric; for SqrEuclid it is a squared distance.
		 */
		public final double distance;
		public final T value;

		Entry(double distance, T value) {
			this.distance = distance;
			this.value = value;
		}
	}

	private static class Point<T> {
		/**
		 * Stored as passed, so the tree depends on its values staying as they were when the point
		 * was added.
		 */
		final double[] key;
		final T value;

		Point(double[] key, T value) {
			this.key = key;
			this.value = value;
		}
	}

	private static class Node<T> {
		// A leaf's points; null once the node is split.
		List<Point<T>> points = new ArrayList<Point<T>>();
		/**
		 * Used only once points is null: keys whose value at splitDimension is at most splitValue
		 * go left.
		 */
		int splitDimension;
		double splitValue;
		Node<T> left, right;
	}

	private final int dimensions;
	private final int sizeLimit;
	private final ArrayDeque<Point<T>> oldestFirst = new ArrayDeque<Point<T>>();
	private final Node<T> root = new Node<T>();

	protected KdTree(int dimensions, int sizeLimit) {
		this.dimensions = dimensions;
		this.sizeLimit = sizeLimit;
	}

	/**
	 * The distance between two keys over their first dims values.
	 */
	protected abstract double distance(double[] a, double[] b, int dims);

	/**
	 * The least distance from a key to any point on the other side of a split that is diff away.
	 */
	protected abstract double planeDistance(double diff);

	public int size() {
		return oldestFirst.size();
	}

	public void addPoint(double[] key, T value) {
		Point<T> point = new Point<T>(key, value);
		Node<T> leaf = leafOf(key);
		leaf.points.add(point);
		oldestFirst.addLast(point);
		if (leaf.points.size() > BUCKET_SIZE) {
			split(leaf);
		}
		if (oldestFirst.size() > sizeLimit) {
			Point<T> oldest = oldestFirst.removeFirst();
			// The oldest point's leaf is found by walking its key again. Point does not override
			// equals, so List.remove removes that very object. A leaf emptied this way stays in
			// the tree and is never merged.
			leafOf(oldest.key).points.remove(oldest);
		}
	}

	private Node<T> leafOf(double[] key) {
		Node<T> node = root;
		while (node.points == null) {
			// Ties go left, the same as in split and search, so all three place an equal value on
			// the same side.
			node = key[node.splitDimension] <= node.splitValue ? node.left : node.right;
		}
		return node;
	}

	private void split(Node<T> leaf) {
		// dims is the shorter of dimensions and the first point's key, so extra key values never
		// become split dimensions.
		int dims = Math.min(dimensions, leaf.points.get(0).key.length);
		double widest = 0;
		for (int d = 0; d < dims; d++) {
			double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
			for (Point<T> p : leaf.points) {
				min = Math.min(min, p.key[d]);
				max = Math.max(max, p.key[d]);
			}
			// Strict greater-than keeps the lowest dimension among equal spreads. The midpoint
			// sends min left and max right, so neither child is empty; for example, values from
			// 0.2 to 0.8 split at 0.5.
			if (max - min > widest) {
				widest = max - min;
				leaf.splitDimension = d;
				leaf.splitValue = (min + max) / 2;
			}
		}
		// Points that all share one key cannot be split, so the bucket grows.
		if (widest == 0) {
			return;
		}
		leaf.left = new Node<T>();
		leaf.right = new Node<T>();
		for (Point<T> p : leaf.points) {
			(p.key[leaf.splitDimension] <= leaf.splitValue ? leaf.left : leaf.right).points.add(p);
		}
		// A null points list marks an inner node; leafOf and search both use it as their leaf
		// test.
		leaf.points = null;
	}

	/**
	 * Up to count entries nearest to key, nearest first when sorted.
	 */
	public List<Entry<T>> nearestNeighbor(double[] key, int count, boolean sorted) {
		// Farthest first, so the head is the one to drop when a nearer point turns up.
		PriorityQueue<Entry<T>> nearest = new PriorityQueue<Entry<T>>(count + 1, new Comparator<Entry<T>>() {
			public int compare(Entry<T> a, Entry<T> b) {
				return Double.compare(b.distance, a.distance);
			}
		});
		// With count 0, search would find the heap full while it is empty and compare against a
		// null peek, so the search is skipped and an empty list is returned.
		if (count > 0) {
			// Only the first min(dimensions, key.length) values count, for the query key and for
			// each stored key alike.
			search(root, key, Math.min(dimensions, key.length), count, nearest);
		}
		// Unsorted, the list keeps the heap's internal order, which is neither nearest nor
		// farthest first.
		List<Entry<T>> list = new ArrayList<Entry<T>>(nearest);
		if (sorted) {
			// Reversing the farthest-first comparator sorts nearest first.
			list.sort(Collections.reverseOrder(nearest.comparator()));
		}
		return list;
	}

	private void search(Node<T> node, double[] key, int dims, int count, PriorityQueue<Entry<T>> nearest) {
		if (node.points != null) {
			for (Point<T> p : node.points) {
				double distance = distance(key, p.key, dims);
				// Until count entries are held, every point is taken; after that, a point enters
				// only by displacing the current farthest.
				if (nearest.size() < count) {
					nearest.add(new Entry<T>(distance, p.value));
				} else if (distance < nearest.peek().distance) {
					nearest.poll();
					nearest.add(new Entry<T>(distance, p.value));
				}
			}
			return;
		}
		double diff = key[node.splitDimension] - node.splitValue;
		// diff at or below 0 picks the side leafOf would pick, so the branch holding the key's own
		// region is searched first and tightens the bound early.
		search(diff <= 0 ? node.left : node.right, key, dims, count, nearest);
		// The far side can only hold a nearer point if the split itself is nearer.
		if (nearest.size() < count || planeDistance(diff) < nearest.peek().distance) {
			search(diff <= 0 ? node.right : node.left, key, dims, count, nearest);
		}
	}

	/**
	 * Squared Euclidean distance.
	 */
	public static class SqrEuclid<T> extends KdTree<T> {

		public SqrEuclid(int dimensions, int sizeLimit) {
			super(dimensions, sizeLimit);
		}

		@Override
		protected double distance(double[] a, double[] b, int dims) {
			double sum = 0;
			for (int i = 0; i < dims; i++) {
				sum += DRUtils.square(a[i] - b[i]);
			}
			return sum;
		}

		@Override
		protected double planeDistance(double diff) {
			// Any point across the split differs from the key by at least |diff| on that axis, so
			// its squared distance is at least diff squared.
			return DRUtils.square(diff);
		}
	}
}
