/*
 * Deletes and retargets one call sequence in a method's instruction list in a single forward pass.
 * From a first matching call it backs up to the preceding jump and deletes through a second
 * matching call. It then deletes up to an opcode-25 instruction, redirects the next call matching
 * the second pattern, and deletes through a call matching a third pattern.
 */
package miteren;

import java.util.Iterator;
import java.util.ListIterator;

// Walks the method's instructions as a small state machine, removing and rewriting
// the matched call sequence; any unexpected instruction afterwards sets the dirty flag.
final class ConcatPatcher extends ResettableFlagBase
{
	@Override
	final public boolean apply(ClassFileContext context, MethodInfo method)
	{
		// State 0 searches for the first call; states 1, 2 and 4 delete; state 3 retargets; state
		// 5 and above check what is left.
		int state = 0;
		ListIterator iterator = Util.listIterator(
				method.instructions);
		while (iterator.hasNext())
		{
			Instruction insn = (Instruction) iterator.next();
			int removed = 0;
			if (state == 0)
			{
				if (Util.opcodeOf(insn) == 182)
				{
					MethodInsn call = (MethodInsn) insn;
					byte matched = 0;
					if (Util.matches(
							call,
							"(pIsPn&Q?7pVFdlAPE2XSe<HWIQXpClhv$>K$rV>"))
					{
						matched = 1;
					}

					if (matched != 0)
					{
						state = 1;

						// step back to the preceding jump instruction
						iterator.previous();
						// The first previous() returned the matched call itself, so the scan
						// starts just before it; once it stops, next() yields the type-7 jump, and
						// state 1 removes from there onward.
						for (; ((Instruction) iterator.previous()).getType()
								!= 7; )
						{
							;
						}
					}
				}
			} else if (state == 1)
			{
				removed = 1;
				iterator.remove();
				if (insn.getType() == 5)
				{
					MethodInsn call = (MethodInsn) insn;
					byte matched = 0;
					if (Util.matches(
							call,
							"CwN@!frA&`V]SNC8,tS+7-[;gn:Rnc0a'0lAS$lD"))
					{
						matched = 1;
					}

					if (matched != 0)
					{
						state = 2;
					}
				}
			} else if (state == 2)
			{
				// The opcode-25 instruction ends this deleting phase and is kept.
				if (Util.opcodeOf(insn) == 25)
				{
					state = 3;
				} else
				{
					removed = 1;
					iterator.remove();
				}
			} else if (state == 3)
			{
				if (insn.getType() == 5)
				{
					MethodInsn call = (MethodInsn) insn;
					if (Util.matches(
							call,
							"CwN@!frA&`V]SNC8,tS+7-[;gn:Rnc0a'0lAS$lD"))
					{
						// redirectTarget holds owner and name joined by the last slash, e.g.
						// "a/b/C/m" gives owner "a/b/C" and name "m".
						int slash = ClassConstants.redirectTarget.lastIndexOf('/');
						String owner = ClassConstants.redirectTarget.substring(
								0, slash);
						String name = ClassConstants.redirectTarget.substring(
								slash + 1);
						Util.setOwnerAndName(call, owner, name);
						// A boolean becomes the first parameter, so "(I)V" turns into "(ZI)V".
						StringBuilder descBuilder = new StringBuilder("(Z");
						String rest = call.desc.substring(1);
						descBuilder.append(rest);
						String newDesc = descBuilder.toString();
						call.desc = newDesc;
						state = 4;
					}
				}
			} else if (state == 4)
			{
				removed = 1;
				iterator.remove();
				if (insn.getType() == 5)
				{
					MethodInsn call = (MethodInsn) insn;
					byte matched = 0;
					if (Util.matches(
							call,
							"A.T+sJZ?j]!C?34!6=u'1J5<7^)U>=,fR2FO4pj:"))
					{
						matched = 1;
					}

					if (matched != 0)
					{
						state = 5;
					}
				}
			} else if (insn.getType() == 14)
			{
				iterator.remove();
			} else if (insn.getType() != 8 && insn.getType() != 15)
			{
				dirty = true;
				return false;
			}

			if (removed != 0)
			{
				// drop try/catch entries that referenced a removed label
				if (insn.getType() == 8 && method.tryCatchBlocks != null)
				{
					Iterator entries = method.tryCatchBlocks.iterator();

					while (entries.hasNext())
					{
						TryCatchEntry entry = (TryCatchEntry) entries.next();
						if (entry.start == insn || entry.end == insn)
						{
							entries.remove();
						}
					}
				}
			}
		}

		// Every path returns false, even after a full rewrite.
		return false;
	}

	public ConcatPatcher()
	{
	}
}
