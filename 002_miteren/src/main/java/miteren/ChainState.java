package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one path of a chain search, with a visited flag for each known ingredient.
 */
final class ChainState
{
	public final boolean[] visited;
	public final List path;
	public final Ingredient origin;

	public ChainState(Ingredient first, int knownIngredients, ChainStep firstStep)
	{
		this.origin = first;
		this.visited = new boolean[knownIngredients];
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
