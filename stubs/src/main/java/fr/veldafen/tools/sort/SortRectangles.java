// Stand-in for the maker's SortRectangles tool (not served by any registry): puts components in
// reading order from their rectangles, by slicing them into bands and columns.
package fr.veldafen.tools.sort;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class SortRectangles<T> {

	public enum OrderAlgorithm {
		SlicedStructuredOrder
	}

	/**
	 * Gives the rectangle of a component; its position defaults to the rectangle's corner.
	 */
	public static abstract class RectangleProviderAdapter<T> {

		public abstract Rectangle getBounds(T component);

		public Point getPosition(T component) {
			return getBounds(component).getLocation();
		}
	}

	private final OrderAlgorithm algorithm;
	private final RectangleProviderAdapter<T> provider;

	public SortRectangles(OrderAlgorithm algorithm, RectangleProviderAdapter<T> provider) {
		this.algorithm = algorithm;
		this.provider = provider;
	}

	/**
	 * Cuts the components into horizontal bands at the gaps that no rectangle crosses, top to
	 * bottom, then each band into columns at vertical gaps, left to right, and so on recursively.
	 * A group that cannot be cut is ordered by position, top then left.
	 */
	public List<T> sortComponents(Collection<T> components) {
		List<T> sorted = new ArrayList<T>();
		if (algorithm == OrderAlgorithm.SlicedStructuredOrder) {
			slice(new ArrayList<T>(components), true, sorted);
		}
		return sorted;
	}

	/**
	 * True when the sorted list holds exactly the given components, each once.
	 */
	public boolean verifySortAlgorithm(Collection<T> components, List<T> sorted) {
		Set<T> expected = Collections.newSetFromMap(new IdentityHashMap<T, Boolean>());
		expected.addAll(components);
		for (T component : sorted) {
			if (!expected.remove(component)) {
				return false;
			}
		}
		return expected.isEmpty();
	}

	private void slice(List<T> group, boolean rows, List<T> sorted) {
		List<List<T>> bands = cut(group, rows);
		if (bands.size() == 1) {
			rows = !rows;
			bands = cut(group, rows);
		}
		if (bands.size() > 1) {
			for (List<T> band : bands) {
				slice(band, !rows, sorted);
			}
			return;
		}
		Collections.sort(group, new Comparator<T>() {
			@Override
			public int compare(T a, T b) {
				Point pa = provider.getPosition(a);
				Point pb = provider.getPosition(b);
				return pa.y != pb.y ? Integer.compare(pa.y, pb.y) : Integer.compare(pa.x, pb.x);
			}
		});
		sorted.addAll(group);
	}

	/**
	 * Splits the group along y (rows) or x (columns) wherever the next rectangle starts at or
	 * after the end of all the rectangles before it.
	 */
	private List<List<T>> cut(List<T> group, final boolean rows) {
		List<T> ordered = new ArrayList<T>(group);
		Collections.sort(ordered, new Comparator<T>() {
			@Override
			public int compare(T a, T b) {
				return Integer.compare(start(a, rows), start(b, rows));
			}
		});
		List<List<T>> bands = new ArrayList<List<T>>();
		List<T> band = null;
		int end = Integer.MIN_VALUE;
		for (T component : ordered) {
			Rectangle bounds = provider.getBounds(component);
			int componentStart = rows ? bounds.y : bounds.x;
			if (band == null || componentStart >= end) {
				band = new ArrayList<T>();
				bands.add(band);
			}
			band.add(component);
			end = Math.max(end, componentStart + (rows ? bounds.height : bounds.width));
		}
		return bands;
	}

	private int start(T component, boolean rows) {
		Rectangle bounds = provider.getBounds(component);
		return rows ? bounds.y : bounds.x;
	}
}
