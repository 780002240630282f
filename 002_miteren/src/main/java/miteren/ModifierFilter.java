package miteren;

/**
 * Changes the access flags held by the class context.
 */
final class ModifierFilter implements MethodTransform
{
	@Override
	public boolean apply(ClassFileContext classData, MethodInfo method)
	{
		for (AccessFlag flag : this.modifiers)
		{
			// the low three bits hold the visibility, 0x10 is the final bit
			switch (flag)
			{
				case Default:
					// Default visibility means none of the three visibility bits is set.
					classData.access &= ~7;
					break;
				case Protected:
					classData.access = classData.access & ~7 | 4;
					break;
				case Private:
					classData.access = classData.access & ~7 | 2;
					break;
				case Public:
					classData.access = classData.access & ~7 | 1;
					break;
				case Final:
					classData.access |= 0x10;
					break;
				case UnFinal:
					classData.access &= ~0x10;
					break;
				default:
					break;
			}
		}
		return false;
	}

	@Override
	public boolean hasChanged()
	{
		// Always reports a change, even when the flags already held these values.
		return true;
	}

	@Override
	public void reset()
	{
	}

	@Override
	public String toString()
	{
		return "chc";
	}

	private AccessFlag[] modifiers;

	public ModifierFilter(AccessFlag... modifiers)
	{
		this.modifiers = modifiers;
	}
}
