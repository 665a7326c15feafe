/*
 * Checks KdTree.SqrEuclid against a brute-force scan and against its size limit. The first test
 * compares the 15 nearest squared distances for random 3-value keys. The second overfills a
 * 100-point tree and confirms that only the newest 100 points remain.
 */
package justin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class KdTreeTest {

	@Test
	public void findsTheSameNeighboursAsAFullScanForKeysShorterThanItsDimensions() {
		// Fixed seed, so every run builds the same points and queries.
		Random random = new Random(1);
		// Keys of 3 values go into a tree built for 36 dimensions, with room for 30000 points.
		KdTree<Integer> tree = new KdTree.SqrEuclid<Integer>(36, 30000);
		List<double[]> keys = new ArrayList<double[]>();
		for (int i = 0; i < 2000; i++) {
			double[] key = { random.nextDouble(), random.nextDouble() * 10, random.nextInt(3) };
			keys.add(key);
			tree.addPoint(key, i);
		}
		for (int q = 0; q < 50; q++) {
			double[] query = { random.nextDouble(), random.nextDouble() * 10, random.nextInt(3) };
			Double[] expected = new Double[keys.size()];
			for (int i = 0; i < keys.size(); i++) {
				double[] k = keys.get(i);
				// Squared distance over the three coordinates only, the same measure the tree
				// reports.
				expected[i] = DRUtils.square(k[0] - query[0]) + DRUtils.square(k[1] - query[1]) + DRUtils.square(k[2] - query[2]);
			}
			Arrays.sort(expected);
			List<KdTree.Entry<Integer>> found = tree.nearestNeighbor(query, 15, true);
			assertEquals(15, found.size());
			for (int i = 0; i < 15; i++) {
				// Compared in order against the sorted scan, so the results must come back nearest
				// first.
				assertEquals(expected[i], found.get(i).distance, 1e-12);
			}
		}
	}

	@Test
	public void dropsTheOldestPointPastItsSizeLimit() {
		KdTree<Integer> tree = new KdTree.SqrEuclid<Integer>(1, 100);
		for (int i = 0; i < 150; i++) {
			tree.addPoint(new double[] { i }, i);
		}
		assertEquals(100, tree.size());
		// Asking for 150 still yields only the 100 points kept.
		List<KdTree.Entry<Integer>> all = tree.nearestNeighbor(new double[] { 0 }, 150, true);
		assertEquals(100, all.size());
		// Querying at 0, the nearest survivor is 50, so points 0 to 49 were the ones dropped.
		assertEquals(50, (int) all.get(0).value);
		for (KdTree.Entry<Integer> e : all) {
			assertFalse(e.value < 50);
		}
	}
}
