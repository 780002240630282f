package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one path of a chain search, with a visited flag for each known label.
 */
final class ChainState
{
	public final boolean[] visited;
	public final List path;
	public final LabelInstruction origin;

	public ChainState(LabelInstruction first, int knownLabels, ChainStep firstStep)
	{
		this.origin = first;
		this.visited = new boolean[knownLabels];
		this.path = new ArrayList();
		this.path.add(firstStep);
	}

	/**
	 * Copies the visited flags and path list so that a branch can grow without changing its
	 * parent.
	 */
	public ChainState(ChainState state)
	{
		this.origin = state.origin;
		this.visited = new boolean[state.visited.length];
		this.path = new ArrayList(state.path);
		System.arraycopy(state.visited, 0, this.visited, 0, state.visited.length);
	}
}
