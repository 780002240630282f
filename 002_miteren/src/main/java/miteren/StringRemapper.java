package miteren;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The remapping class visitor with TransformerConfig's names (a MappingSet), and the static name
 * lookups and side check that the core's transformers use.
 * <p>
 * TransformerConfig.classNames maps internal class names; fieldNames maps members, keyed by owner,
 * '.' and name for a field, with the method descriptor added for a method. Names that are not
 * mapped come back as the same instance.
 */
public final class StringRemapper extends RemappingClassVisitor
{
	public StringRemapper(ClassVisitor writer, MappingSet mappings)
	{
		super(writer, mappings);
	}

	/**
	 * Fills the reverse maps from the forward ones, when names are remapped.
	 */
	public static void init()
	{
		if(!TransformerConfig.remapping) return;
		for(Object entry : TransformerConfig.classNames.entrySet())
		{
			TransformerConfig.reverseClassNames.put(((Map.Entry) entry).getValue(), ((Map.Entry) entry).getKey());
		}
		for(Object entry : TransformerConfig.fieldNames.entrySet())
		{
			String key = (String) ((Map.Entry) entry).getKey();
			String owner = key.substring(0, key.indexOf('.'));
			TransformerConfig.reverseMap.put(mapClass(owner) + '.' + ((Map.Entry) entry).getValue(), key.substring(owner.length() + 1));
		}
	}

	private static String lookup(Map names, String key, String name)
	{
		Object mapped = names.get(key);
		return mapped == null ? name : (String) mapped;
	}

	public static String mapClass(String name)
	{
		return lookup(TransformerConfig.classNames, name, name);
	}

	public static String unmapClass(String name)
	{
		return TransformerConfig.reverseClassNames == null ? name : lookup(TransformerConfig.reverseClassNames, name, name);
	}

	public static String mapMethod(String owner, String name, String descriptor)
	{
		return lookup(TransformerConfig.fieldNames, owner + '.' + name + descriptor, name);
	}

	public static String mapField(String owner, String name)
	{
		return lookup(TransformerConfig.fieldNames, owner + '.' + name, name);
	}

	/**
	 * The side check for a class: a class marked @SideOnly for the other side is rejected, and its
	 * members so marked are left out.
	 */
	public static ClassVisitor createVisitor(String name, ClassVisitor writer)
	{
		return new SideStripper(writer);
	}

	/**
	 * Records annotation values to pass them on once the member is kept. It notes the value that
	 * a @SideOnly annotation names.
	 */
	static final class Recorder extends AnnotationVisitor
	{
		final List<Consumer<AnnotationVisitor>> events = new ArrayList<>();
		String side;

		Recorder()
		{
			super(393216);
		}

		static void replay(Recorder recorder, AnnotationVisitor visitor)
		{
			if(visitor != null) for(Consumer<AnnotationVisitor> event : recorder.events) event.accept(visitor);
		}

		@Override
		public void visit(String name, Object value)
		{
			events.add(v -> v.visit(name, value));
		}

		@Override
		public void visitEnum(String name, String descriptor, String value)
		{
			side = value;
			events.add(v -> v.visitEnum(name, descriptor, value));
		}

		@Override
		public AnnotationVisitor visitAnnotation(String name, String descriptor)
		{
			Recorder nested = new Recorder();
			events.add(v -> replay(nested, v.visitAnnotation(name, descriptor)));
			return nested;
		}

		@Override
		public AnnotationVisitor visitArray(String name)
		{
			Recorder nested = new Recorder();
			events.add(v -> replay(nested, v.visitArray(name)));
			return nested;
		}

		@Override
		public void visitEnd()
		{
			events.add(AnnotationVisitor::visitEnd);
		}
	}

	static final class SideStripper extends ClassVisitor
	{
		private final ClassDescriptor descriptor = new ClassDescriptor();

		SideStripper(ClassVisitor writer)
		{
			super(393216, writer);
		}

		private static boolean keeps(Recorder sideOnly)
		{
			return sideOnly == null || SideTransformer.sideName.equals(sideOnly.side);
		}

		@Override
		public void visit(int version, int access, String name, String signature, String superName, String[] interfaces)
		{
			descriptor.name = name;
			super.visit(version, access, name, signature, superName, interfaces);
		}

		@Override
		public AnnotationVisitor visitAnnotation(String desc, boolean visible)
		{
			AnnotationVisitor visitor = super.visitAnnotation(desc, visible);
			return desc.equals(SideTransformer.sideOnlyDescriptor) ? new SideOnlyVisitor(descriptor, visitor) : visitor;
		}

		/**
		 * A field's events are held until its end, when its side is known.
		 */
		@Override
		public FieldVisitor visitField(int access, String name, String desc, String signature, Object value)
		{
			List<Consumer<FieldVisitor>> events = new ArrayList<>();
			return new FieldVisitor()
			{
				Recorder sideOnly;

				@Override
				public AnnotationVisitor visitAnnotation(String annotation, boolean visible)
				{
					Recorder recorder = new Recorder();
					if(annotation.equals(SideTransformer.sideOnlyDescriptor)) sideOnly = recorder;
					events.add(v -> Recorder.replay(recorder, v.visitAnnotation(annotation, visible)));
					return recorder;
				}

				@Override
				public AnnotationVisitor visitTypeAnnotation(int typeRef, EncodedPath typePath, String annotation, boolean visible)
				{
					Recorder recorder = new Recorder();
					events.add(v -> Recorder.replay(recorder, v.visitTypeAnnotation(typeRef, typePath, annotation, visible)));
					return recorder;
				}

				@Override
				public void visitAttribute(Attribute attribute)
				{
					events.add(v -> v.visitAttribute(attribute));
				}

				@Override
				public void visitEnd()
				{
					if(!keeps(sideOnly)) return;
					FieldVisitor field = SideStripper.super.visitField(access, name, desc, signature, value);
					if(field == null) return;
					for(Consumer<FieldVisitor> event : events) event.accept(field);
					field.visitEnd();
				}
			};
		}

		/**
		 * A method's parameters and annotations are held until its code or its end, when its side
		 * is known; the rest goes to the kept method, or nowhere.
		 */
		@Override
		public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions)
		{
			List<Consumer<MethodVisitor>> events = new ArrayList<>();
			return new MethodVisitor(api)
			{
				Recorder sideOnly;
				boolean decided;

				private AnnotationVisitor record(Recorder recorder, java.util.function.Function<MethodVisitor, AnnotationVisitor> visit)
				{
					events.add(v -> Recorder.replay(recorder, visit.apply(v)));
					return recorder;
				}

				private void decide()
				{
					if(decided) return;
					decided = true;
					if(keeps(sideOnly)) delegate = SideStripper.super.visitMethod(access, name, desc, signature, exceptions);
					if(delegate == null) return;
					for(Consumer<MethodVisitor> event : events) event.accept(delegate);
				}

				@Override
				public void visitParameter(String parameter, int parameterAccess)
				{
					events.add(v -> v.visitParameter(parameter, parameterAccess));
				}

				@Override
				public AnnotationVisitor visitAnnotationDefault()
				{
					return record(new Recorder(), MethodVisitor::visitAnnotationDefault);
				}

				@Override
				public AnnotationVisitor visitAnnotation(String annotation, boolean visible)
				{
					Recorder recorder = new Recorder();
					if(annotation.equals(SideTransformer.sideOnlyDescriptor)) sideOnly = recorder;
					return record(recorder, v -> v.visitAnnotation(annotation, visible));
				}

				@Override
				public AnnotationVisitor visitTypeAnnotation(int typeRef, EncodedPath typePath, String annotation, boolean visible)
				{
					return record(new Recorder(), v -> v.visitTypeAnnotation(typeRef, typePath, annotation, visible));
				}

				@Override
				public void visitAnnotableParameterCount(int parameterCount, boolean visible)
				{
					events.add(v -> v.visitAnnotableParameterCount(parameterCount, visible));
				}

				@Override
				public AnnotationVisitor visitParameterAnnotation(int parameter, String annotation, boolean visible)
				{
					return record(new Recorder(), v -> v.visitParameterAnnotation(parameter, annotation, visible));
				}

				@Override
				public void visitAttribute(Attribute attribute)
				{
					events.add(v -> v.visitAttribute(attribute));
				}

				@Override
				public void visitCode()
				{
					decide();
					super.visitCode();
				}

				@Override
				public void visitEnd()
				{
					decide();
					super.visitEnd();
				}
			};
		}
	}
}
