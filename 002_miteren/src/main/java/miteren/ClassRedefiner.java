package miteren;

public final class ClassRedefiner implements MethodTransform
{

	public final String className;

	private boolean transformed;

	public ClassRedefiner(String className)
	{
		this.className = className;
	}

	@Override
	public final boolean isTransformed()
	{
		return transformed;
	}

	@Override
	public final void reset()
	{
		transformed = false;
	}

	@Override
	public final boolean transform(ClassFileContext state, MethodInfo method)
	{
		ClassFileReader reader = AsmUtil.readClass(className);
		// If the class cannot be read, the state is left untouched.
		if(reader == null)
		{
			return false;
		}
		else
		{
			// The named class becomes the superclass, and all members are cleared, so only the
			// generated constructors remain.
			state.superName = className;
			state.interfaces.clear();
			state.signature = null;
			state.sourceFile = null;
			state.sourceDebug = null;
			state.outerClass = null;
			state.outerMethod = null;
			state.outerMethodDesc = null;
			state.nestHostClass = null;
			state.fields.clear();
			state.innerClasses.clear();
			state.methods.clear();
			ClassVisitor classVisitor = new ConstructorRewriter(this,state);
			AsmUtil.acceptClass(reader,classVisitor,3);
			transformed=true;
			// Returns false in both cases; success is reported through isTransformed.
			return false;
		}
	}
}
