/*
 * Walks the class's method list and deletes the first method AsmUtil.matchesMethod accepts for the
 * target name, setting a flag that hasChanged reports until reset clears it.
 */
package miteren;

import java.util.Iterator;

/**
 * Class removing methods given their name.
 * <p/>
 * Only the first match will be removed.
 */
final class RemoveByNameFilter implements MethodTransform
{
	private String targetName;
	private boolean removed;

	@Override
	public boolean apply(ClassFileContext classData, MethodInfo file)
	{
		Iterator iterator = classData.methods.iterator();
		while (iterator.hasNext())
		{
			MethodInfo method;
			if (AsmUtil.matchesMethod(classData.name, (method = (MethodInfo) iterator.next()).name, method.desc, this.targetName))
			{
				// Removing through the iterator keeps the walk valid, and the break stops it after
				// one match.
				iterator.remove();
				this.removed = true;
				break;
			}
		}
		return false;
	}

	@Override
	public void reset()
	{
		this.removed = false;
	}

	@Override
	public boolean hasChanged()
	{
		return this.removed;
	}

	@Override
	public String toString()
	{
		return "rm";
	}

	public RemoveByNameFilter(String targetName)
	{
		this.targetName = targetName;
	}
}
