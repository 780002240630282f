/*
 * Builds a signature string in buffer by appending markers per visit event: 'L' plus name for a
 * class, 'T' name ';' for a type variable, '[' for an array, '^' before a thrown type, and the
 * descriptor char for a base type. Formal parameters open a '<' once, tracked by inFormals. Method
 * parameters open a '(' once, tracked by parenOpen. AsmUtil.endFormals runs before superclass,
 * parameter and return types.
 */
package miteren;

public final class SignatureWriter extends SignatureVisitor
{
    public boolean inFormals;

    public final StringBuilder buffer;

    private boolean parenOpen;

    /**
     * One bit per nested class type: visitClassType and visitInnerClassType shift left, giving the
     * new type a clear low bit, and a type argument sets it. E.g. visitClassType("java/util/List")
     * leaves 0, visitTypeArgument('=') writes '<' and makes 1, then a nested visitClassType makes
     * 2.
     */
    public int state;

    @Override
    public final SignatureVisitor visitParameterType()
    {
        AsmUtil.endFormals(this);
        if (!parenOpen)
        {
            parenOpen = true;
            buffer.append('(');
        }
        return this;
    }

    @Override
    public final void visitTypeArgument()
    {
        if (state % 2 == 0)
        {
            state |= 1;
            buffer.append('<');
        }
        buffer.append('*');
    }

    @Override
    public final SignatureVisitor visitSuperclass()
    {
        AsmUtil.endFormals(this);
        return this;
    }

    @Override
    public final SignatureVisitor visitClassBound()
    {
        // No ':' is written here because visitFormalTypeParameter already wrote one.
        return this;
    }

    @Override
    public final void visitTypeVariable(final String name)
    {
        buffer.append('T').append(name).append(';');
    }

    public SignatureWriter()
    {
        super(393216);
        buffer = new StringBuilder();
    }

    @Override
    public final SignatureVisitor visitInterface()
    {
        return this;
    }

    @Override
    public final void visitBaseType(final char descriptor)
    {
        buffer.append(descriptor);
    }

    @Override
    public final SignatureVisitor visitTypeArgument(final char wildcard)
    {
        if (state % 2 == 0)
        {
            state |= 1;
            buffer.append('<');
        }
        // '=' writes nothing; any other wildcard char goes before the argument.
        if (wildcard != '=')
        {
            buffer.append(wildcard);
        }
        return this;
    }

    @Override
    public final void visitFormalTypeParameter(final String name)
    {
        if (!inFormals)
        {
            inFormals = true;
            buffer.append('<');
        }
        buffer.append(name).append(':');
    }

    @Override
    public final void visitInnerClassType(final String name)
    {
        AsmUtil.endArguments(this);
        buffer.append('.').append(name);
        state <<= 1;
    }

    @Override
    public final SignatureVisitor visitInterfaceBound()
    {
        buffer.append(':');
        return this;
    }

    @Override
    public final SignatureVisitor visitExceptionType()
    {
        // A thrown type follows '^'.
        buffer.append('^');
        return this;
    }

    @Override
    public final void visitClassType(final String name)
    {
        buffer.append('L').append(name);
        state <<= 1;
    }

    @Override
    public final void visitEnd()
    {
        AsmUtil.endArguments(this);
        buffer.append(';');
    }

    @Override
    public final String toString()
    {
        return buffer.toString();
    }

    @Override
    public final SignatureVisitor visitArrayType()
    {
        buffer.append('[');
        return this;
    }

    @Override
    public final SignatureVisitor visitReturnType()
    {
        AsmUtil.endFormals(this);
        if (!parenOpen)
        {
            // With no parameters visited, '(' is written here so the result still reads "()".
            buffer.append('(');
        }
        buffer.append(')');
        return this;
    }
}
